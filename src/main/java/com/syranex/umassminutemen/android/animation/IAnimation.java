package com.syranex.umassminutemen.android.animation;

import java.lang.reflect.Method;

/**
 * Runs an animation on its own thread: calls the start method, then the progress method with a
 * Double from 0 to 1 about every 16 ms for the duration, then the end method. A null method is
 * skipped.
 */
public class IAnimation implements Runnable {
	private static final long FRAME_MS = 16;
	private final Object progressTarget, startTarget, endTarget;
	private final Method progress, start, end;
	private final long durationMs;

	public IAnimation(Object progressTarget, Method progress, Object startTarget, Method start, Object endTarget, Method end, long durationMs) {
		this.progressTarget = progressTarget;
		this.progress = progress;
		this.startTarget = startTarget;
		this.start = start;
		this.endTarget = endTarget;
		this.end = end;
		this.durationMs = durationMs;
	}

	@Override
	public void run() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					call(startTarget, start);
					long begin = System.currentTimeMillis();
					for (long t = 0; t < durationMs; t = System.currentTimeMillis() - begin) {
						call(progressTarget, progress, (double) t / durationMs);
						Thread.sleep(FRAME_MS);
					}
					call(progressTarget, progress, 1.0);
					call(endTarget, end);
				} catch (Exception e) {
					com.syranex.umassminutemen.android.common.Logger.logWarning("Animation failed", e);
				}
			}
		}, "IAnimation").start();
	}

	private static void call(Object target, Method method, Object... args) throws Exception {
		if (method != null)
			method.invoke(target, args);
	}
}
