/*
 * Shows the APIs and services held in the descriptor's State in a sortable, filterable
 * three-column tree, and turns tree selections into an action context for the browser manager.
 * create builds the item-count field, the filter box and the tree, wires the comparator, the
 * selection listener and the context menu, then fills the tree from the descriptor state. update
 * refills the tree later on the UI thread. Each filter edit reschedules a delayed UI job that
 * installs a name filter and recounts the visible items. The reload menu item runs the action with
 * a context asking for a refresh, and disposing the composite releases the images and the job.
 */
package com.ibm.ez.analysis.api.view;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IActionManager;
import com.ez.analysisbrowser.actions.IFinishedListener;
import com.ez.analysisbrowser.actions.IResultViewer;
import com.ez.analysisbrowser.views.BrowserManager;
import com.ez.internal.analysis.config.inputs.CatalogAPIInputType;
import com.ez.internal.id.EZEntityID;
import com.ibm.ez.analysis.api.internal.Activator;
import com.ibm.ez.analysis.api.internal.Messages;
import com.ibm.ez.analysis.api.model.APIRelatedNode;
import com.ibm.ez.analysis.api.model.ApiInterface;
import com.ibm.ez.analysis.api.model.CatalogAPISg;
import com.ibm.ez.analysis.api.model.Node;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.progress.WorkbenchJob;

public class ApiViewer implements IResultViewer {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"\u00a9 Copyright Examplesoft 2003, 2017.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Examplesoft."; //$NON-NLS-1$

	/**
	 * The reload context maps this key to true, and RefreshAPIAction reads it to decide whether
	 * the filler service refreshes before the APIs are read.
	 */
	static final String REFRESH_CONTEXT_KEY = "REFRESH";

	private ApiDescriptor descriptor;

	private TreeViewer viewer;

	private Text itemsNr;

	private FilterJob filterJob;

	private ImageRegistry imageRegistry;

	/**
	 * Icons keyed by node type, handed to the label provider. Images it creates from them live in
	 * imageRegistry, which is disposed together with the composite.
	 */
	private Map<ApiInterface.Type, ImageDescriptor> imgDescriptors = new HashMap<ApiInterface.Type, ImageDescriptor>() {
		{
			put(ApiInterface.Type.API, Activator.getImageDescriptor("icons/api16x16.png"));
			put(ApiInterface.Type.SERVICE, Activator.getImageDescriptor("icons/ServicesSmall.png"));
		}
	};

	public ApiViewer(ApiDescriptor descriptor) {
		this.descriptor = descriptor;
	}

	@Override
	public Composite create(Composite parent, IAction action, IActionManager manager) {
		// The job and the registry are created on each create call and dropped by the dispose
		// listener, so the filter listeners and update depend on create having run first.
		filterJob = new FilterJob();
		imageRegistry = new ImageRegistry(parent.getDisplay());

		Composite c = new Composite(parent, SWT.NONE);
		// Two grid columns: the item count and the filter text share the first row, and the tree
		// spans both columns below them.
		c.setLayout(new GridLayout(2, false));

		itemsNr = new Text(c, SWT.READ_ONLY);
		itemsNr.setText("");
		itemsNr.setToolTipText(Messages.getString(ApiViewer.class, "numberOfItems.tooltip"));
		GridData gdt = new GridData();
		gdt.minimumWidth = 100;
		itemsNr.setLayoutData(gdt);

		Text txt = createFilter(c);
		gdt = new GridData(GridData.FILL_HORIZONTAL);
		txt.setLayoutData(gdt);

		viewer = new TreeViewer(c, SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		Tree tree = viewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		tree.setMenu(createContextMenu(tree, action, manager));
		gdt = new GridData(GridData.FILL_BOTH);
		gdt.grabExcessHorizontalSpace = true;
		gdt.grabExcessVerticalSpace = true;
		gdt.horizontalSpan = 2; // 2 columns joined
		tree.setLayoutData(gdt);

		// The columns must exist before tree.getColumn(0) is used as the sort column, because SWT
		// rejects an index with no column.
		createColumns(c, tree);

		viewer.setContentProvider(new ApiContentProvider());
		viewer.setLabelProvider(new ApiLabelProvider(imgDescriptors, imageRegistry));
		ApiComparator comparator = new ApiComparator();
		viewer.setComparator(comparator);
		// A new comparator sorts by column 0 in direction 0, so the header starts with an SWT.UP
		// arrow on the first column.
		int dir = comparator.getDirection();
		tree.setSortDirection(dir);
		tree.setSortColumn(tree.getColumn(0));

		handleTableSelection(manager);
		// fillTree reads the descriptor state and sets the initial item count; the filter job has
		// not run yet, so every item is counted.
		fillTree();

		c.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				// The descriptors are cleared and the registry is disposed, which frees the images
				// it created. Cancelling the job stops a filter run that is still pending.
				imgDescriptors.clear();
				imageRegistry.dispose();
				imageRegistry = null;
				filterJob.cancel();
				filterJob = null;
			}
		});
		return c;
	}

	private Menu createContextMenu(Tree tree, IAction action, IActionManager manager) {
		Menu menu = new Menu(tree);
		MenuItem refreshItem = new MenuItem(menu, SWT.PUSH);
		refreshItem.setText(Messages.getString(ApiViewer.class, "reload.menuItem"));
		refreshItem.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// deselect any selected items
				if (viewer.getTree().getSelection().length > 0) {
					// Dropping the tree selection and resetting the manager's current context
					// means no stale API context stays current while the list is reloaded.
					viewer.getTree().deselectAll();
					manager.setCurrentContext(null);
				}
				// set refresh as the input context and run the action
				action.setInputContext(new AbstractActionContext() {

					// The data holds only REFRESH=true, so RefreshAPIAction.execute calls
					// createState(true) and the filler service refreshes before the APIs are read.
					@Override
					public Map<String, Object> getData() {
						Map<String, Object> data = new HashMap<>();
						data.put(REFRESH_CONTEXT_KEY, true);
						return data;
					}

					public String getId() {
						return "com.ez.analysis.base.explore.api.descriptor";
					}
				});
				// The listener runs whether the action finished, was cancelled or failed. The cast
				// assumes the manager is a BrowserManager.
				manager.runInPlace(action, new IFinishedListener() {

					@Override
					public void finished(boolean canceled, Throwable t) {
						((BrowserManager) manager).updateTools();
					}
				});
			}
		});
		return menu;
	}

	private void handleTableSelection(IActionManager manager) {
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Each selected element is treated as an ApiInterface. It becomes an EZEntityID
				// with one CatalogAPISg segment, which goes into the SCOPE set and, wrapped in a
				// CatalogAPIInputType, into ANALYSIS_TYPE_INPUTS.
				StructuredSelection ss = (StructuredSelection) event.getSelection();
				List<ApiInterface> apiInfos = ss.toList();
				Set<EZEntityID> entities = new HashSet<>();
				List<CatalogAPIInputType> inptTypes = new ArrayList<>();
				for (ApiInterface api : apiInfos) {
					CatalogAPIInputType apiInpt = new CatalogAPIInputType();
					EZEntityID apiID = new EZEntityID();
					apiID.addSegment(new CatalogAPISg(api));
					entities.add(apiID);
					apiInpt.setEntID(apiID);
					inptTypes.add(apiInpt);
				}
				// An empty selection builds no context and leaves both the descriptor state and
				// the manager's current context as they were.
				if (!inptTypes.isEmpty()) {
					IActionContext context = new AbstractActionContext() {

						@Override
						public Map<String, Object> getData() {
							Map<String, Object> data = new HashMap<>();
							data.put("ANALYSIS_TYPE_INPUTS", inptTypes);
							data.put("SCOPE", entities);
							data.put("NOT_COMPUTE_USAGE_RESULTS", Boolean.TRUE);
							// A properties-view selection is added only when exactly one item is
							// selected, so the single entity in the set is that item's id. getData
							// builds a fresh map on each call.
							if (apiInfos.size() == 1) {
								EZEntityID api = entities.iterator().next();
								ISelection sel = getSelection4PropertiesView(api);
								if (sel != null) {
									data.put("selection", sel);
								}
							}
							return data;
						}

						public String getId() {
							return "com.ez.analysis.base.explore.api.descriptor";
						}
					};
					// save the selection
					descriptor.getState().getData().putAll(context.getData());
					// The same data has just been merged into the descriptor state's map, so the
					// state and the manager's current context both hold this selection.
					manager.setCurrentContext(context);
				}
			}
		});
	}

	/**
	 * Unwraps the CatalogAPISg segment back to its ApiInterface and wraps it in an APIRelatedNode.
	 * It relies on the id carrying that segment, which the selection listener guarantees.
	 */
	private ISelection getSelection4PropertiesView(EZEntityID apiID) {

		CatalogAPISg sg = apiID.getSegment(CatalogAPISg.class);
		ApiInterface n = sg.getNode();
		APIRelatedNode apiNode = new APIRelatedNode(n);
		return new StructuredSelection(apiNode);
	}

	private Text createFilter(Composite parent) {
		final Text txt = new Text(parent, SWT.SINGLE | SWT.SEARCH | SWT.ICON_CANCEL);
		txt.setMessage(Messages.getString(ApiViewer.class, "api.filter.message"));
		txt.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Cancelling before rescheduling with a 100 ms delay means a burst of keystrokes
				// triggers one filter run after typing pauses.
				filterJob.cancel();
				filterJob.setFilter(txt.getText());
				filterJob.schedule(100);
			}
		});
		txt.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// not used
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Pressing Enter (default selection) reapplies the current text through the same
				// cancel and 100 ms reschedule.
				filterJob.cancel();
				filterJob.setFilter(txt.getText());
				filterJob.schedule(100);
			}
		});

		return txt;
	}

	private void createColumns(Composite parent, Tree viewer) {

		// Header order matches the comparator's propertyIndex: 0 sorts by name, 1 by type and 2 by
		// timestamp.
		String[] titles = { Messages.getString(ApiViewer.class, "column1.header"),
				Messages.getString(ApiViewer.class, "column2.header"),
				Messages.getString(ApiViewer.class, "column3.header") };

		for (int i = 0; i < titles.length; i++) {
			TreeColumn tc = new TreeColumn(viewer, SWT.LEFT);
			tc.setText(titles[i]);
			// The first column is 160 pixels wide and the others are 120.
			switch (i) {
			case 0:
				tc.setWidth(160);
				break;
			default:
				tc.setWidth(120);
				break;
			}
			tc.setResizable(true);
			tc.setMoveable(false);
			tc.addSelectionListener(getSelectionAdapter(tc, i));
		}
	}

	private SelectionAdapter getSelectionAdapter(final TreeColumn column, final int index) {
		return new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// setColumn flips the direction when the same column is clicked again and resets
				// to ascending for a new column. refresh then re-sorts with the new settings.
				ApiComparator comparator = (ApiComparator) viewer.getComparator();
				comparator.setColumn(index);
				int dir = comparator.getDirection();
				viewer.getTree().setSortDirection(dir);
				viewer.getTree().setSortColumn(column);
				viewer.refresh();
			}

		};
	}

	@Override
	public void update() {
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				// viewer is null until create has run. The refill happens on the UI thread, and
				// rescheduling the job reapplies the current filter text to the new input and
				// corrects the count that fillTree set to the full list size.
				if (viewer != null) {
					fillTree();
					filterJob.cancel();
					filterJob.schedule(100);
				}
			}
		});
	}

	private void fillTree() {
		State state = (State) descriptor.getState();
		// Without a state the tree gets an empty list. A state whose API list is null sets a null
		// input and a count of 0.
		List<ApiInterface> lst = state != null ? state.getAPIs() : new ArrayList<>();
		viewer.setInput(lst);
		int no = lst != null ? lst.size() : 0;
		changeItemsNo(no);
	}

	private void changeItemsNo(int no) {
		// A negative count would clear the text, but the shown callers pass only list sizes and
		// item counts.
		if (no > -1) {
			itemsNr.setText(
					Messages.getString(ApiViewer.class, "numberOfItems.text", new Object[] { Integer.valueOf(no) }));
		} else {
			itemsNr.setText("");
		}
	}

	/**
	 * direction 0 is ascending and 1 (DESCENDING) is descending; propertyIndex selects the column
	 * compared.
	 */
	private class ApiComparator extends ViewerComparator {
		private int propertyIndex = 0;
		private static final int DESCENDING = 1;
		private int direction = 0;

		@Override
		public int category(Object element) {
			return super.category(element);
		}

		public void setColumn(int index) {
			if (index == propertyIndex) {
				// 1 - direction swaps 0 and 1. For example, clicking column 0 right after create
				// turns direction 0 into 1, so the column becomes descending.
				direction = 1 - direction;
			} else {
				propertyIndex = index;
				direction = 0;
			}
		}

		public int getDirection() {
			return direction == DESCENDING ? SWT.DOWN : SWT.UP;
		}

		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			Node n1 = (Node) e1;
			Node n2 = (Node) e2;
			int ret = 0;

			switch (propertyIndex) {
			case 0:
				ret = n1.compareTo(n2);
				break;
			case 1:
				ret = n1.getType().compareTo(n2.getType());
				break;
			case 2:
				// Expects the info "timestamp" entry to be a Long; a missing entry (services) counts
				// as -1, the value the label provider shows as empty.
				Object time1 = n1.getInfo() != null ? n1.getInfo().get("timestamp") : null;
				Object time2 = n2.getInfo() != null ? n2.getInfo().get("timestamp") : null;
				// A missing timestamp becomes Date(-1), which in ascending order sorts before any
				// non-negative timestamp.
				Date date1 = new Date(time1 != null ? (Long) time1 : -1);
				Date date2 = new Date(time2 != null ? (Long) time2 : -1);
				ret = date1.compareTo(date2);
				break;
			default:
				break;
			}

			// For an unknown column ret stays 0, so negating it leaves the order unchanged.
			if (direction == DESCENDING)
				ret = -ret;

			return ret;
		}

		@Override
		public boolean isSorterProperty(Object element, String property) {
			return super.isSorterProperty(element, property);
		}

		@Override
		public void sort(Viewer viewer, Object[] elements) {
			super.sort(viewer, elements);
		}
	}

	/**
	 * Runs on the UI thread and touches the viewer directly. The filter text is set by the
	 * listeners before each schedule.
	 */
	private class FilterJob extends WorkbenchJob {
		private String filter = null;

		public FilterJob() {
			super(Messages.getString(ApiViewer.class, "filter.job.name"));
			// A system job is not shown in the progress UI.
			setSystem(true);
		}

		public void setFilter(String filter) {
			this.filter = filter;
		}

		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			// setFilters replaces any earlier filter and refreshes the tree. getItemCount counts
			// only top-level items, so matching children do not add to the count.
			ViewerFilter vf = new MyViewerFilter();
			viewer.setFilters(new ViewerFilter[] { vf });
			changeItemsNo(viewer.getTree().getItemCount());
			return Status.OK_STATUS;
		}

		class MyViewerFilter extends ViewerFilter {
			int no = 0;

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				Node n = (Node) element;
				// A null or empty filter accepts every node.
				if (filter != null && !filter.isEmpty()) {
					boolean ret = checkNode(n);
					// An API whose own name does not match is kept if any child matches, and it is
					// expanded one level. Children are then tested by this same select, so only
					// matching children show. Services match only by their own name.
					if (!ret && n.getType().equals(ApiInterface.Type.API)) {
						for (Node c : n.getChildren()) {
							ret = checkNode(c);
							if (ret) {
								// expand the API so the matching child is visible
								((TreeViewer) viewer).expandToLevel(new TreePath(new Node[] { n }), 1);
								System.out.println(c.getName());
								no++;
								break;
							}
						}
					}
					return ret;
				}
				return true;
			}

			private boolean checkNode(Node n) {
				// Case-insensitive substring match. A node with a null name always matches.
				return n.getName() == null || n.getName().toLowerCase().indexOf(filter.toLowerCase()) != -1;
			}
		}
	}
}
