/*
 * Stand-in for the host's database servers service: the servers by id, and listeners told when
 * the host changes or deletes one (event args: the new entity, then the old one).
 */
package com.ez.eclient.service.database;

import com.ez.eclient.service.database.impl.GenericEntityImpl;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.keeper.binding.ObjectEvent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DatabaseService {

	private final Map<UUID, DatabaseInfo> entities = new ConcurrentHashMap<>();
	private final List<DatabaseServiceListener> listeners = new CopyOnWriteArrayList<>();

	public Map<UUID, DatabaseInfo> getEntities() {
		return entities;
	}

	public void registerListener(DatabaseServiceListener listener) {
		listeners.add(listener);
	}

	/**
	 * Adds a server, or changes it and tells the listeners.
	 */
	public void putServer(UUID id, DatabaseInfo info) {
		DatabaseInfo old = entities.put(id, info);
		if (old != null) {
			ObjectEvent e = event(id, info, old);
			listeners.forEach(l -> l.databaseServerChanged(e));
		}
	}

	/**
	 * Deletes a server and tells the listeners; the deleted server stands as both entities.
	 */
	public void deleteServer(UUID id) {
		DatabaseInfo old = entities.remove(id);
		if (old != null) {
			ObjectEvent e = event(id, old, old);
			listeners.forEach(l -> l.databaseServerDeleted(e));
		}
	}

	private static ObjectEvent event(UUID id, DatabaseInfo newInfo, DatabaseInfo oldInfo) {
		return new ObjectEvent(id, Arrays.asList(new GenericEntityImpl(newInfo), new GenericEntityImpl(oldInfo)));
	}
}
