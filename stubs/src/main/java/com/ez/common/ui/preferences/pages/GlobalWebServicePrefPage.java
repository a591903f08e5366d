/*
 * Stand-in for the host's web service settings page: one labelled field per preference key,
 * loaded from the page's store and written back to it on OK. A local (workspace) page links to
 * its global page.
 */
package com.ez.common.ui.preferences.pages;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.slf4j.LoggerFactory;

public abstract class GlobalWebServicePrefPage extends PreferencePage implements IWorkbenchPreferencePage {

	/** Field name (also its label) to the key in the store. */
	protected Map<String, String> prefKeys;

	protected boolean isLocal;

	private final Map<String, Text> fields = new HashMap<>();

	public GlobalWebServicePrefPage(String description, IPreferenceStore store) {
		setDescription(description);
		setPreferenceStore(store);
	}

	protected abstract String getGlobalPageID();

	@Override
	public void init(IWorkbench workbench) {
		// the page has its store from the constructor
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		if (isLocal) {
			Link link = new Link(c, SWT.NONE);
			link.setText("<a>Global settings</a>"); //$NON-NLS-1$
			link.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			link.addListener(SWT.Selection, e -> showGlobalPage());
		}
		for (Map.Entry<String, String> key : new TreeMap<>(prefKeys).entrySet()) {
			new Label(c, SWT.NONE).setText(key.getKey());
			Text text = new Text(c, SWT.BORDER | (key.getKey().endsWith("password") ? SWT.PASSWORD : SWT.NONE)); //$NON-NLS-1$
			text.setText(getPreferenceStore().getString(key.getValue()));
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			fields.put(key.getValue(), text);
		}
		return c;
	}

	private void showGlobalPage() {
		PreferenceDialog dialog = (PreferenceDialog) getContainer();
		Object node = dialog.getPreferenceManager().find(getGlobalPageID());
		if (node != null) {
			dialog.getTreeViewer().setSelection(new StructuredSelection(node));
		}
	}

	@Override
	public boolean performOk() {
		IPreferenceStore store = getPreferenceStore();
		fields.forEach((key, text) -> store.setValue(key, text.getText().trim()));
		if (store instanceof IPersistentPreferenceStore) {
			try {
				((IPersistentPreferenceStore) store).save();
			} catch (IOException e) {
				LoggerFactory.getLogger(GlobalWebServicePrefPage.class).error("cannot save the settings", e);
				return false;
			}
		}
		return true;
	}
}
