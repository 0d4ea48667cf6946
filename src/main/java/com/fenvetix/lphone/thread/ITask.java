/*
 * Runs one card-reader command on a worker thread and reports the result to a Handler. It waits
 * until the static isOpened flag is true and advances the shared packet id in CorresponseUtil. It
 * then makes the CorresponseUtil call chosen by the command code and reads CorresponseUtil.cBuffer
 * right after it. Results are posted as a Bundle in Message.obj, with what equal to the command
 * code.
 */
package com.fenvetix.lphone.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvetix.lphone.CSwiperController;
import com.fenvetix.lphone.util.CorresponseUtil;

public class ITask implements Runnable{
	private Handler handler;
	private byte[] param;
	private int cmd;
	/**
	 * Shared by every task; until some other code sets it true, each task keeps waiting.
	 */
	public static boolean isOpened = false;
	
	public ITask(int command, byte[] _param,Handler _handler) {
		super();
		this.cmd = command;
		this.param = _param;
		this.handler = _handler;
	}

	@Override
	public void run() {		
		// The monitor is needed to call wait, and the 20 ms timeout makes the flag get checked
		// again without any notify.
		synchronized(this){
			while(!isOpened){
				try {
					this.wait(20);
				} catch (InterruptedException e) {					
					e.printStackTrace();
					// Restores the interrupt status and quits without sending a command or posting
					// a message.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
		
		// Each task uses the next packet id, and after 0xFF the id wraps to 1 rather than 0, for
		// example 255 becomes 256 and then 1.
		CorresponseUtil.packageId = (CorresponseUtil.packageId + 1);
		if(CorresponseUtil.packageId > 0xFF){
			CorresponseUtil.packageId = 1;
		}
		Message message = new Message();
		Bundle bundle = new Bundle();
		switch (cmd) {

		// Needs param; its first byte is passed as the test argument, and a null param posts
		// nothing.
		case 129: // 开始设备检测
			if (null != param) {
				boolean boo = CorresponseUtil.startCSwiperTest(param[0],
						CorresponseUtil.packageId);
				byte[] b = CorresponseUtil.cBuffer;
				// 解析结果,回调UI界面
				
				bundle.putBoolean("booValue", boo);	
				bundle.putByteArray("bArrayValue", b);
				message.what = 129;
				message.obj = bundle;
				handler.sendMessage(message);
			}
			break;
		case 130: // 查询检测状态及结果
			Message tmessage = new Message();
			// A message with what set to 10, carrying the running thread, is posted before the
			// blocking query starts.
			tmessage.what = 10;
			tmessage.obj = Thread.currentThread();
			handler.sendMessage(tmessage);
			String msg = CorresponseUtil.getTestResult(CorresponseUtil.packageId);
			byte[] testStatus = CorresponseUtil.cBuffer;
			bundle.putString("strValue", msg);
			bundle.putByteArray("bArrayValue", testStatus);
			message.what = 130;
			message.obj = bundle;
			// 结果回调UI界面(UI界面负责等待提示)
			handler.sendMessage(message);
			break;
		case 4: // 开始刷卡

			boolean isCrequestSuccess = CorresponseUtil
					.startCSwiper(CorresponseUtil.packageId);
			byte[] cRequestResultBuffer = CorresponseUtil.cBuffer;
			// 解析结果,回调UI界面
			bundle.putBoolean("booValue", isCrequestSuccess);
			bundle.putByteArray("bArrayValue", cRequestResultBuffer);
			message.what = 4;
			message.obj = bundle;
			handler.sendMessage(message);
			break;
		case 5: //刷卡状态查询
			//添加提示框隐藏线程
			Message message1 = new Message();
			message1.what = 10;
			message1.obj = Thread.currentThread();
			handler.sendMessage(message1);
			boolean isCswiperSuccess = CorresponseUtil
					.getCSwiperResult(CorresponseUtil.packageId);
			byte[] cswiperResultBuffer = CorresponseUtil.cBuffer;
			// The swipe result is posted only while CSwiperController.result_thread is non-null.
			if(CSwiperController.result_thread != null)
			{
				bundle.putBoolean("booValue", isCswiperSuccess);
				bundle.putByteArray("bArrayValue", cswiperResultBuffer);
				Message message_ = new Message();
				message_.what = 5;
				message_.obj = bundle;
				handler.sendMessage(message_);
			}				
			break;			
			
		case 6: // 刷卡数据获取
			String cswiperData = CorresponseUtil
					.getResultData(CorresponseUtil.packageId);
			byte[] cswiperDataResultBuffer = CorresponseUtil.cBuffer;
			// 解析结果,回调UI界面
			bundle.putString("strValue", cswiperData);
			bundle.putByteArray("bArrayValue", cswiperDataResultBuffer);
			message.what = 6;
			message.obj = bundle;
			handler.sendMessage(message);
			break;
			
			
		case 7: // 关闭读卡器
			CorresponseUtil.stopCSwiper(CorresponseUtil.packageId);
			// Closing has no result to report, so only an empty message 7 is posted.
			handler.sendEmptyMessage(7);
			break;
					
		// An unknown command still uses up a packet id but posts nothing.
		default:
			break;
		}
	
	}
}
