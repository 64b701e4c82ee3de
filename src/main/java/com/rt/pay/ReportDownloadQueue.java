/*
 * Daemon thread that sends queued report requests one at a time. addReportParams starts it on
 * first use and enqueues the request, and run encodes each request, posts it to the URLs for its
 * curtype and passes any answer to FeeParser.
 */
package com.rt.pay;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * 上报队列
 */
public final class ReportDownloadQueue extends Thread {
	public static int lastResponseCode = 0;
	private final LinkedBlockingQueue<JSONObject> queue = new LinkedBlockingQueue<JSONObject>();

	public void addReportParams(String key, JSONObject params) throws InterruptedException {
		if (params == null) {
			return;
		}
		// Synchronized so that two first callers cannot both call start, which throws on an
		// already started thread.
		synchronized (this) {
			if (getState() == State.NEW) {
				setDaemon(true);
				start();
			}
		}
		queue.put(params);
	}

	@Override
	public final void run() {
		while (true) {
			JSONObject params;
			try {
				params = queue.take();
			} catch (InterruptedException e) {
				return;
			}
			int curtype = params.optInt("curtype");
			String body = BasicEntryParams.encodeText(params);
			String answer = body == null ? null : HttpClient.postWithFailover(PayConfig.getConfigUrls(curtype), body);
			lastResponseCode = HttpClient.getLastHttpCode();
			// The return code of parseResponse is dropped here, so a bad answer to a report does
			// not end a purchase.
			if (answer != null) {
				FeeParser.parseResponse(DownloadThread.getResponseHandler(), answer, curtype);
			}
		}
	}
}
