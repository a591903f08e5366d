package com.ibm.ez.analysis.api.model;

import com.ibm.ez.analysis.api.internal.Messages;

import java.util.Map;

public interface ApiInterface {
	
	/**
	 * returns<br/> 
	 * * the name (core) of the API or service 
	 * 
	 * @return the name (core) of the API or service
	 */
	public String getName();
	
	/**
	 * returns<br/>
	 * * the type of the model (API / SERVICE)
	 *  
	 * @return the type of the model (API / SERVICE)
	 */
	public Type getType();
	
	/**
	 * * the extra information associated to the API or Service 
	 * (depending on the <code>{@link Type}</code>). <br/>
	 * List of known possible attributes:<br/>
	 *  - "target": the target name (for services) <br/>
	 *	- "service.provider": the service provider (for services) <br/>
	 *  - "url": the URL (can be null for both the types)<br/> 
	 *	- "name": the name of the api<br/>
	 *	- "timestamp": the timestamp of the api<br/>
	 * 
	 *  
	 * @return the extra information associated to the API or Service 
	 * (depending on the <code>{@link Type}</code>)
	 */
	public Map<String, Object> getInfo();
	
	/**
	 * Display names are read from the resource bundle once, when the enum is first initialized,
	 * and a later locale change does not update them. Compare types by constant, not by getName.
	 */
	public enum Type {
		API(Messages.getString(ApiInterface.class, "api.type.name")), 
		SERVICE(Messages.getString(ApiInterface.class, "service.type.name"));

		String name;
		
		Type(String name){
			this.name = name;
		}
		
		public String getName(){
			return this.name;
		}
	}

}
