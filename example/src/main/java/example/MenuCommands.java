package example;

import com.ez.rdz.resources.mainframe.analysis.RDZMainframeAnalysisJob;
import com.ibm.cics.eclipse.common.historical.IHistoricalProgram;
import com.ibm.cics.model.ILocalTransaction;
import com.ibm.datatools.db2.zseries.catalog.ZSeriesCatalogTable;
import com.ibm.ez.idz.cics.gui.GetMainframeAnalysisHandler;
import com.ibm.ez.idz.cics.ia.ui.GetCICSProgramAnalysisHandler;
import com.ibm.ez.idz.cics.ia.ui.actions.ShowCICSProgramAD;
import com.ibm.ez.idz.data.source.gui.GetDataSourceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;

/**
 * Commands transactions, programs and tables: a main window, a context-menu selection of model
 * objects made from the arguments, and the plug-in's handler run on it as the host would.
 */
public class MenuCommands {

	record Transaction(String region, String name) implements ILocalTransaction {
		@Override
		public String getRegionName() {
			return region;
		}

		@Override
		public String getName() {
			return name;
		}
	}

	record Program(String program) implements IHistoricalProgram {
		@Override
		public String getProgram() {
			return program;
		}
	}

	/** A row of a host view that adapts to the program it shows. */
	record ProgramRow(String program) {
	}

	record Table(String connection, String name) implements ZSeriesCatalogTable {
		@Override
		public String getName() {
			return name;
		}

		@Override
		public Object getConnection() {
			return connection;
		}
	}

	static {
		Platform.getAdapterManager().registerAdapters(new IAdapterFactory() {

			@Override
			public <T> T getAdapter(Object adaptable, Class<T> adapterType) {
				return adapterType.cast(new Program(((ProgramRow) adaptable).program()));
			}

			@Override
			public Class<?>[] getAdapterList() {
				return new Class<?>[] { IHistoricalProgram.class };
			}
		}, ProgramRow.class);
	}

	/**
	 * Runs a command handler on the selection, with the selection as the active menu selection.
	 */
	static void execute(IHandler handler, IStructuredSelection selection) {
		EvaluationContext context = new EvaluationContext(null, selection);
		context.addVariable(ISources.ACTIVE_MENU_SELECTION_NAME, selection);
		try {
			handler.execute(new ExecutionEvent(null, Map.of(), null, context));
		} catch (ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The CICS program commands: the handler, then the action (selection changed, run).
	 */
	static void programs(IStructuredSelection selection) {
		execute(new GetCICSProgramAnalysisHandler(), selection);
		ShowCICSProgramAD action = new ShowCICSProgramAD();
		action.selectionChanged(null, selection);
		action.run(null);
	}

	/**
	 * Opens a main window and hands the menu a selection of the items.
	 * 
	 * @return the analysis jobs that the menu started, finished
	 */
	static List<RDZMainframeAnalysisJob> analyse(List<?> items, Consumer<IStructuredSelection> menu) throws InterruptedException {
		Shell shell = new Shell(Display.getDefault());
		shell.setText("Mainframe analysis"); //$NON-NLS-1$
		shell.setSize(400, 200);
		shell.open();
		List<RDZMainframeAnalysisJob> jobs = new CopyOnWriteArrayList<>();
		IJobChangeListener listener = new JobChangeAdapter() {

			@Override
			public void scheduled(IJobChangeEvent event) {
				if (event.getJob() instanceof RDZMainframeAnalysisJob) {
					jobs.add((RDZMainframeAnalysisJob) event.getJob());
				}
			}
		};
		Job.getJobManager().addJobChangeListener(listener);
		try {
			menu.accept(new StructuredSelection(items));
			for (Job job : jobs) {
				job.join();
			}
		} finally {
			Job.getJobManager().removeJobChangeListener(listener);
			shell.dispose();
		}
		return jobs;
	}

	/**
	 * @param args
	 *            REGION/NAME of transactions, NAME of programs (the first one a program object,
	 *            the others host view rows), CONNECTION/NAME of tables
	 */
	static void run(String command, String[] args) throws InterruptedException {
		List<Object> items = new ArrayList<>();
		Consumer<IStructuredSelection> menu;
		switch (command) {
		case "transactions": //$NON-NLS-1$
			items.addAll(parse(args, p -> new Transaction(p[0], p[1])));
			menu = s -> execute(new GetMainframeAnalysisHandler(), s);
			break;
		case "programs": //$NON-NLS-1$
			Arrays.stream(args).forEach(a -> items.add(items.isEmpty() ? new Program(a) : new ProgramRow(a)));
			menu = MenuCommands::programs;
			break;
		default:
			items.addAll(parse(args, p -> new Table(p[0], p[1])));
			menu = s -> execute(new GetDataSourceHandler(), s);
		}
		System.out.println(command + ": " + items); //$NON-NLS-1$
		analyse(items, menu);
	}

	/** Splits each OWNER/NAME argument at its first slash; no slash: no owner. */
	private static List<Object> parse(String[] args, Function<String[], Object> make) {
		return Arrays.stream(args).map(a -> make.apply(a.contains("/") ? a.split("/", 2) : new String[] { "", a })) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.toList();
	}
}
