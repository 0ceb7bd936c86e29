/*
 * Wraps a local service so that bound clients in the same process can get the service object back
 * from the binder.
 */
package com.mivorio.dev540689.app603002;

import android.app.Service;
import android.os.Binder;

/**
 * Binder handed to bound clients of a local service; clients call getService to reach it.
 */
public class ServiceBinder<S extends Service> extends Binder
{
	/**
	 * Fixed at construction; every call returns the same instance.
	 */
	private final S service;

	public ServiceBinder(S service)
	{
		this.service = service;
	}

	public S getService()
	{
		return service;
	}
}
