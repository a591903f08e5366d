/*
 * Stand-in for the host's listener of database server changes.
 */
package com.ez.eclient.service.database;

import com.ez.keeper.binding.ObjectEvent;

public interface DatabaseServiceListener {

	void databaseServerDeleted(ObjectEvent e);

	void databaseServerChanged(ObjectEvent e);
}
