package com.chinamobile.schebao.lakala.ui.business.shoudan.payment;

import android.util.Log;

import com.chinamobile.schebao.lakala.bll.service.PaymentServiceManager;
import com.chinamobile.schebao.lakala.bll.service.shoudan.BaseServiceShoudanResponse;
import com.chinamobile.schebao.lakala.bll.service.shoudan.ShoudanService;
import com.chinamobile.schebao.lakala.common.Parameters;
import com.chinamobile.schebao.lakala.common.thread.MutexThreadManager;
import com.chinamobile.schebao.lakala.datadefine.ResultForService;
import com.chinamobile.schebao.lakala.ui.business.shoudan.database.DBManager;

import java.util.List;

/**
 * TC上送补发: keeps the TC uploads that could not reach the server (saveTcInfo) in the local
 * database and sends them again when a later upload got through. A record is dropped once the
 * server has answered it, whether it accepted it or not; a network failure keeps it for the next
 * round.
 */
public class TcSyncManager {

	private static final String TAG = "TcSyncManager";

	private final DBManager dbManager;

	public TcSyncManager() {
		dbManager = DBManager.getInstance();
	}

	/**
	 * Stores one failed upload with everything needed to send it again.
	 */
	public void saveTcInfo(String busId, String icc55, String scpic55,
			String tcValue, String sid, String swiperNo, String syTm,
			String sysRef, String acinstcode) {
		DBManager.TcRecord record = new DBManager.TcRecord();
		record.busId = busId;
		record.icc55 = icc55;
		record.scpic55 = scpic55;
		record.tcValue = tcValue;
		record.sid = sid;
		record.swiperNo = swiperNo;
		record.syTm = syTm;
		record.sysRef = sysRef;
		record.acinstcode = acinstcode;
		dbManager.addTcRecord(record);
	}

	/**
	 * Sends every waiting upload again through ShoudanService, on a worker thread.
	 */
	public void tcSyncService() {
		MutexThreadManager.runThread("tcSyncService", new Runnable() {
			@Override
			public void run() {
				List<DBManager.TcRecord> records = dbManager.getTcRecords();
				for (DBManager.TcRecord record : records) {
					try {
						BaseServiceShoudanResponse rsp = ShoudanService
								.getInstance().asynchronousUploadTC(record.busId,
										record.swiperNo, record.icc55,
										record.scpic55, record.tcValue,
										record.sid, record.syTm, record.sysRef,
										record.acinstcode);
						if (!rsp.isTimeout()) {
							dbManager.deleteTcRecord(record.id);
						}
					} catch (Exception e) {
						// 网络异常，留待下次补发
						Log.d(TAG, "tc upload failed, kept", e);
					}
				}
			}
		});
	}

	/**
	 * Sends the waiting e-cash load confirmations (busId TCCHK) again through the same request
	 * the load screen uses, on a worker thread.
	 */
	public void quancunTcSyncService() {
		MutexThreadManager.runThread("quancunTcSyncService", new Runnable() {
			@Override
			public void run() {
				List<DBManager.TcRecord> records = dbManager.getTcRecords();
				for (DBManager.TcRecord record : records) {
					if (!"TCCHK".equals(record.busId)) {
						continue;
					}
					try {
						// Not "1": the saved sid goes out as srcsid, as for an asynchronous upload.
						ResultForService result = PaymentServiceManager
								.getInstance().upLoadTCAndScript(
										Parameters.user.userName, "0",
										record.tcValue, record.icc55,
										record.sid, null);
						if (result != null && result.retCode != null) {
							dbManager.deleteTcRecord(record.id);
						}
					} catch (Exception e) {
						Log.d(TAG, "quancun tc upload failed, kept", e);
					}
				}
			}
		});
	}
}
