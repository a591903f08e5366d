/*
 * Checks that the three mainframe menu handlers turn a mixed selection into exactly one analysis
 * job, keeping only items they understand. Duplicates are dropped in selection order, and
 * selections with nothing usable open a titled message dialog and start no job. Each handler is
 * run through MenuCommands.analyse, and Dialogs closes the dialog and reports its title.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ez.rdz.resources.mainframe.analysis.CICSProgramIdentifier;
import com.ez.rdz.resources.mainframe.analysis.CICSTransactionIdentifier;
import com.ez.rdz.resources.mainframe.analysis.RDZMainframeAnalysisJob;
import com.ez.rdz.resources.mainframe.analysis.SQLTableIdentifier;
import com.ibm.cics.model.ICICSResource;
import com.ibm.ez.idz.cics.gui.GetMainframeAnalysisHandler;
import com.ibm.ez.idz.cics.ia.ui.GetCICSProgramAnalysisHandler;
import com.ibm.ez.idz.data.source.gui.GetDataSourceHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import example.MenuCommands.Program;
import example.MenuCommands.ProgramRow;
import example.MenuCommands.Table;
import example.MenuCommands.Transaction;

class MenuCommandsTest {

	/**
	 * Each constant runs a real handler on the selection that analyse builds.
	 */
	static final Consumer<IStructuredSelection> TRANSACTIONS = s -> MenuCommands.execute(new GetMainframeAnalysisHandler(), s);
	static final Consumer<IStructuredSelection> PROGRAMS = s -> MenuCommands.execute(new GetCICSProgramAnalysisHandler(), s);
	static final Consumer<IStructuredSelection> TABLES = s -> MenuCommands.execute(new GetDataSourceHandler(), s);

	@BeforeAll
	static void startHost() throws Exception {
		Main.start();
	}

	/**
	 * Expects exactly one job and copies its resources into a list, so equality with List.of
	 * checks their order.
	 */
	static List<Object> resources(List<RDZMainframeAnalysisJob> jobs) {
		assertEquals(1, jobs.size());
		return new ArrayList<>(jobs.get(0).getResources());
	}

	@Test
	void distinctLocalTransactionsAreAnalysedInSelectionOrder() throws Exception {
		// A CICS resource that is not a transaction, which the expected result leaves out like the
		// plain string.
		ICICSResource otherResource = new ICICSResource() {
		};
		List<RDZMainframeAnalysisJob> jobs = MenuCommands.analyse(List.of(new Transaction("R1", "TB"),
				new Transaction("R1", "TA"), new Transaction("R1", "TB"), otherResource, "text"), TRANSACTIONS);
		// TB comes first as selected, and its repeat is dropped.
		assertEquals(List.of(new CICSTransactionIdentifier("R1", "TB", "CICS Transaction"),
				new CICSTransactionIdentifier("R1", "TA", "CICS Transaction")), resources(jobs));
	}

	@Test
	void programsDirectOrAdaptedAreAnalysedAndEmptyNamesSkipped() throws Exception {
		// ProgramRow("P1") and Program("P1") give one identifier, and Program("") is skipped.
		List<Object> selection = List.of(new Program("P2"), new ProgramRow("P1"), new Program("P1"), new Program(""), "text");
		List<Object> expected = List.of(new CICSProgramIdentifier("P2"), new CICSProgramIdentifier("P1"));
		assertEquals(expected, resources(MenuCommands.analyse(selection, PROGRAMS)));

		// With MenuCommands::programs the call is expected to give two jobs, and the second
		// carries the same resources.
		List<RDZMainframeAnalysisJob> withAction = MenuCommands.analyse(selection, MenuCommands::programs);
		assertEquals(2, withAction.size());
		assertEquals(expected, new ArrayList<>(withAction.get(1).getResources()));
	}

	@Test
	void distinctTablesAreAnalysedWithTheirConnection() throws Exception {
		// The same table on two connections stays as two identifiers; the repeat on DB2P is
		// dropped.
		List<RDZMainframeAnalysisJob> jobs = MenuCommands.analyse(
				List.of(new Table("DB2P", "ORDERS"), new Table("DB2T", "ORDERS"), new Table("DB2P", "ORDERS"), "text"), TABLES);
		assertEquals(List.of(new SQLTableIdentifier("ORDERS", "SQL Table", "DB2P"),
				new SQLTableIdentifier("ORDERS", "SQL Table", "DB2T")), resources(jobs));
	}

	@Test
	void emptyOrForeignSelectionsStartNothingAndTellTheUser() {
		String[] titles = { "Mainframe analysis", "CICS program analysis", "DB2 table analysis" };
		List<Consumer<IStructuredSelection>> menus = List.of(TRANSACTIONS, PROGRAMS, TABLES);
		// Checks an empty selection and one holding only a foreign item and an empty-named row.
		for (List<?> items : List.of(List.of(), List.of("text", new ProgramRow("")))) {
			for (int i = 0; i < titles.length; i++) {
				List<List<RDZMainframeAnalysisJob>> jobs = new ArrayList<>();
				Consumer<IStructuredSelection> menu = menus.get(i);
				// analyse runs inside closeDialogOf, so a dialog opened during the call is caught.
				// The jobs list carries the result out of the lambda.
				String title = Dialogs.closeDialogOf(() -> {
					try {
						jobs.add(MenuCommands.analyse(items, menu));
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
				});
				assertEquals(titles[i], title, items.toString());
				// The single call's result must hold no job.
				assertTrue(jobs.get(0).isEmpty());
			}
		}
	}
}
