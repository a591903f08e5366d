package com.ibm.ez.analysis.api.model;

import java.util.Collection;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * Model API, preferred over the <code>{@link Model}</code>
 *
 */
public interface IAPIFillerService {

	/**
	 * 
	 * @return Return a <code>{@link Set}</code> of <code>{@link ApiInterface}</code>
	 * using the provided source model if any
	 */
	public Set<ApiInterface> getAPIs();

	/**
	 * This method (re)loads the model into cache <-- must be
	 * implemented<br/>
	 * 
	 * @param pmonitor
	 *            the monitor used
	 */
	public void refresh(IProgressMonitor pmonitor);
	
	/**
	 * Return the APIs &lt;node&gt; using a service
	 * @param service the service node
	 * @return Return the APIs &lt;node&gt; using a service
	 */
	public Collection<Node> getAPIs(Node service);
	
}
