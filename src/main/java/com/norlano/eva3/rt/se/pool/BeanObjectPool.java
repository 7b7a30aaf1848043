package com.norlano.eva3.rt.se.pool;

/**
 * Stellt einen Pool für Bean Objekte bereit.
 */
public final class BeanObjectPool {

	private static BeanObjectPool defaultPool = null;

/**
 * Liefert die Standard Pool Instanz.
 * @return BeanObjectPool
 */
public static BeanObjectPool getDefaultPool(){
	// Lazy creation without synchronization; concurrent first calls may create separate instances.
	if (defaultPool == null)
		defaultPool = new BeanObjectPool();
	return defaultPool;
}

/**
 * Setzt die Standard Pool Instanz.
 * @param pool BeanObjectPool
 */
public static void setDefaultPool(BeanObjectPool pool){
	defaultPool = pool;
}

/**
 * Liefer das geforderte BeanObject.
 */
public Object newBeanObject(Class clazz, Object project)
		throws InstantiationException, IllegalAccessException {

	Object bean;
	bean = clazz.newInstance();
	return bean;
}
}
