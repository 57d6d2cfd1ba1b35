/*
 * Predicate pair that tests a class or an app record for a match.
 */
package com.norritro.agent;

public interface TypeFilter {
	
	boolean matchesClass(Class<?> clazz);
	
	boolean matchesApp(AppInfo2 app);

}
