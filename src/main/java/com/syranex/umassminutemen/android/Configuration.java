/*
 * Builds the page view handlers and the publisher by reflection from class names held in
 * resources. load needs the VerveApplication instance; until it has run, the getters give an empty
 * list and null.
 */
package com.syranex.umassminutemen.android;

import com.syranex.umassminutemen.android.managers.PageviewHandler;
import com.syranex.umassminutemen.android.v2.VerveApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's configuration: the page view handlers named in R.array.pageview_handlers and the
 * publisher named by R.string.publisher_class.
 */
public class Configuration {
	private final List<PageviewHandler> pageviewHandlers = new ArrayList<PageviewHandler>();
	private Publisher publisher;

	public void load() throws IOException {
		VerveApplication app = VerveApplication.getInstance();
		try {
			// Each named class needs a no-argument constructor; a failure partway keeps the
			// handlers added so far, and a second load appends them again.
			for (String name : app.getResources().getStringArray(R.array.pageview_handlers))
				pageviewHandlers.add((PageviewHandler) Class.forName(name).newInstance());
			publisher = (Publisher) Class.forName(app.getString(R.string.publisher_class)).newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			// Missing classes, failed instantiation and wrong types all become one IOException
			// that keeps the cause.
			throw new IOException("Invalid configuration", e);
		}
	}

	public Iterable<PageviewHandler> getPageviewHandlers() {
		return pageviewHandlers;
	}

	public Publisher getPublisher() {
		return publisher;
	}
}
