package com.dralelia.control.download;

/**
 * Download thread of UpdateService: fetches the new apk from downloadPath into apkFile and
 * tells the service's handler: 2 = started, 0 = done, 1 = failed (3 = progress comes from
 * UpdateService.downloadFile).
 */
class DownloadRunnable implements Runnable {

	private final UpdateService service;

	DownloadRunnable(UpdateService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.handler.sendEmptyMessage(2);
		try {
			// apkFile stays null without external storage
			if (service.apkFile == null || service.downloadPath == null) {
				service.handler.sendEmptyMessage(1);
				return;
			}
			if (!service.downloadDir.exists()) {
				service.downloadDir.mkdirs();
			}
			long size = service.downloadFile(service.downloadPath, service.apkFile);
			service.handler.sendEmptyMessage(size > 0 ? 0 : 1);
		} catch (Exception e) {
			e.printStackTrace();
			service.handler.sendEmptyMessage(1);
		}
	}
}
