package com.synezo.server.persistence;

import org.hibernate.Hibernate;
import org.hibernate.proxy.HibernateProxy;

/**
 * Persistence helpers.
 */
public class HibernateUtilNew {

	/**
	 * Returns the real object behind a lazy Hibernate proxy (loading it), or the object itself when
	 * it is no proxy.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T initializeAndUnproxy(T entity) {
		if (entity == null) {
			return null;
		}
		Hibernate.initialize(entity);
		if (entity instanceof HibernateProxy) {
			return (T) ((HibernateProxy) entity).getHibernateLazyInitializer().getImplementation();
		}
		return entity;
	}
}
