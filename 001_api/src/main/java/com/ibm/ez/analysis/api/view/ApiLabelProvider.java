/*
 * Supplies text and icons for API nodes in a three-column table: name, type name and a formatted
 * timestamp. Only the first column gets an icon. Each type's icon is created the first time it is
 * needed and then kept in the given ImageRegistry, keyed by the type's string form. The listener
 * and dispose methods do nothing, so the icons live as long as the registry does.
 */
package com.ibm.ez.analysis.api.view;

import com.ibm.ez.analysis.api.model.ApiInterface;
import com.ibm.ez.analysis.api.model.Node;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for API items. 
 * 
 *
 */
public class ApiLabelProvider implements ITableLabelProvider {

	/**
	 * Tag to be used for Copyright information.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "5737-B16\n" //$NON-NLS-1$
			+ "© Copyright IBM Corp. 2003, 2017.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * Descriptors per node type, read only when the registry has no image yet for that type.
	 */
	Map<ApiInterface.Type, ImageDescriptor> imgDescriptors;

	ImageRegistry imageRegistry;

	public ApiLabelProvider(Map<ApiInterface.Type, ImageDescriptor> imgDescriptors, ImageRegistry imageRegistry) {
		this.imgDescriptors = imgDescriptors;
		this.imageRegistry = imageRegistry;
	}

	/**
	 * Returns null for any column index other than 0 to 2, and for a null element.
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		String txt = null;
		Node node = (Node) element;
		if (node != null) {
			switch (columnIndex) {
			case 0:
				txt = node.getName();
				break;
			case 1:
				txt = node.getType().getName();
				break;
			case 2:
				// -1 stands for no timestamp, so a missing info map, a missing key and a stored
				// value of -1 all show as empty text. A stored 0 is still formatted.
				long time = -1;
				if (node.getInfo() != null) {
					Object value = node.getInfo().get("timestamp"); //$NON-NLS-1$
					time = (value != null) ? (Long) value : time;
				}

				if (time != -1) {
					// Reads the timestamp again from the info map and formats it in LONG date and
					// LONG time style for the default locale.
					Date date = new Date(((Long) node.getInfo().get("timestamp"))); //$NON-NLS-1$
					txt = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(date);
				} else {
					txt = ""; //$NON-NLS-1$
				}

				break;
			default:
				break;
			}
		}

		return txt;
	}

	public void addListener(ILabelProviderListener listener) {
		// not needed
	}

	public void dispose() {
		// not needed
	}

	public boolean isLabelProperty(Object element, String property) {
		// not needed
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
		// not needed
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		Image img = null;

		// Columns 1 and 2, and any other index, get no image.
		if (columnIndex == 0) {
			if (element != null && element instanceof Node) {
				Node node = (Node) element;
				img = imageRegistry.get(node.getType().toString());
				if (img == null) {
					// Creates the type's image once, stores it in the registry and reads it back,
					// so later rows of the same type reuse that image.
					imageRegistry.put(node.getType().toString(), imgDescriptors.get(node.getType()).createImage());
					img = imageRegistry.get(node.getType().toString());
				}
			}
		}

		return img;
	}

}
