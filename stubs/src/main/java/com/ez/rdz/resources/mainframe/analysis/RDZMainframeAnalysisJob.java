/*
 * Stand-in for the host's mainframe analysis: the job reports each resource it was asked to
 * analyse, and does nothing else.
 */
package com.ez.rdz.resources.mainframe.analysis;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RDZMainframeAnalysisJob extends Job {

	private static final Logger L = LoggerFactory.getLogger(RDZMainframeAnalysisJob.class);

	private final Set<IResourceIdentifier> resources;

	public RDZMainframeAnalysisJob(String name, Set<IResourceIdentifier> resources) {
		super(name);
		this.resources = resources;
	}

	public Set<IResourceIdentifier> getResources() {
		return resources;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		for (IResourceIdentifier resource : resources) {
			L.info("{}: analysis requested for {}", getName(), resource); //$NON-NLS-1$
		}
		return Status.OK_STATUS;
	}
}
