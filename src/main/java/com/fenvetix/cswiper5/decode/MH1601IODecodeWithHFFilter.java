/*
 * Demodulates a sampled audio signal into bits while ignoring short noise spikes. Each sample is
 * placed on one side of vThrshVal, and in ACDemCarrier it changes side only when it falls outside
 * a band of uThrshOffsetEx around that value. Same-side samples gather in sampleBuffer and
 * opposite-side samples in sampleBufferTmp. A Tmp run counts as a real side change only once it
 * holds more than SAMPLE_COUNT_FILTER samples; a shorter run is merged into sampleBuffer when the
 * first side returns. ACInitDecoder must run first to size both buffers and set the thresholds,
 * and both scanning methods keep the buffers and bCheckValidBit between calls.
 */
package com.fenvetix.cswiper5.decode;

import android.util.Log;

import com.fenvetix.cswiper5.setting.CSetting;

/**
 * 滤除高频噪音的解码器
 * 
 */
public class MH1601IODecodeWithHFFilter extends MH1601IODecode {
	/**
	 * Set by the first 0 bit in ACDemCarrier, and no bit is stored until then, so leading 1 bits
	 * are dropped. It is cleared on every demodulation exit and when ACDemCheckCarrier finds a
	 * carrier through sampleBuffer.
	 */
	protected boolean bCheckValidBit = false;
	protected int uThrshOffsetEx = 0;
	protected int vThrshMinEx = 0;
	protected int vThrshMaxEx = 0;

	protected int SAMPLE_RATE_FILTER = 0; // 噪音频率
	/**
	 * This is the number of samples in one filter period, found by integer division. For example,
	 * 44100 / 4000 gives 11, so an opposite-side run needs 12 samples to be accepted.
	 */
	protected int SAMPLE_COUNT_FILTER = 0; // 噪波采样个数
	protected SAMPLE_BUFFER sampleBuffer = new SAMPLE_BUFFER();
	protected SAMPLE_BUFFER sampleBufferTmp = new SAMPLE_BUFFER();

	protected void ResetSampleAllBuffer() {
		ResetSampleBufferTmp();
		ResetSampleBuffer();
	}

	protected void ResetSampleBufferTmp() {
		sampleBufferTmp.setSize(uValidSampleCountMax);
		sampleBufferTmp.setPoint(0);
		sampleBufferTmp.setAxis(0);
	}

	protected void ResetSampleBuffer() {
		sampleBuffer.setSize(uValidSampleCountMax);
		sampleBuffer.setPoint(0);
		sampleBuffer.setAxis(0);
	}

	@Override
	public void ACInitDecoder(CSetting setting) {
		super.ACInitDecoder(setting);
		SAMPLE_RATE_FILTER = setting.getFilterFrequency();
		SAMPLE_COUNT_FILTER = setting.getRecordSampleRate()
				/ setting.getFilterFrequency();

		ResetSampleAllBuffer();

		uThrshOffsetEx = setting.getUThrshOffValEx();
		vThrshMinEx = vThrshVal - uThrshOffsetEx;
		vThrshMaxEx = vThrshVal + uThrshOffsetEx;
	}

	@Override
	public int ACDemCheckCarrier(Voice voice) {
		int iRet = 0;
		short lpusBuf[] = voice.getVoice_data();
		int i = voice.getVoice_point();
		while ((i < voice.getVoice_size()) && (iRet == 0)) {
			short vSample = lpusBuf[i];

			// 先判断当前点在 x轴的方向
			if (vSample > vThrshVal) {
				iAxisFlag = 1;
			} else {
				iAxisFlag = -1;
			}

			// 点不在载波两侧, buffer尚未设置轴时, 采用当前点
			if (vSample < vThrshMin || vSample > vThrshMax) {
				if (sampleBuffer.getAxis() == 0) {
					sampleBuffer.setAxis(iAxisFlag);
				}
			}

			// 开始分析
			if (sampleBuffer.getAxis() != 0) {
				if (iAxisFlag == sampleBuffer.getAxis()) // 与sampleBuffer方向一致
				{
					if (sampleBuffer.append(vSample, iAxisFlag)
							&& sampleBuffer.append(sampleBufferTmp)) {
						ResetSampleBufferTmp();
						if (sampleBuffer.getPoint() > SAMPLE_COUNT_FILTER) {
							ACResetCycleCtrl();
							voice.setBit_point(0);
							voice.setBit_size(0);
							iRet = 1;
							bCheckValidBit = false;
							Log.w("ACDemCheckCarrier", "sampleBuffer \ufffd\ufffd\u2d7d\ufffd\u0632\ufffd...");
						}
					} else {
						ResetSampleAllBuffer();
					}
				} else // 与sampleBuffer方向不一致
				{
					// sampleBufferTmp 方向采用当前点
					sampleBufferTmp.setAxis(iAxisFlag);
					if (sampleBufferTmp.append(vSample, iAxisFlag)) {
						// 达到了最大的噪声点个数, 认为进入有效数据
						if (sampleBufferTmp.getPoint() > SAMPLE_COUNT_FILTER) {
							ACResetCycleCtrl();
							voice.setBit_point(0);
							voice.setBit_size(0);
							iRet = 1;
							sampleBuffer.copy(sampleBufferTmp);
							sampleBuffer.setAxis(iAxisFlag);
							ResetSampleBufferTmp();
							Log.w("ACDemCheckCarrier",
									"sampleBufferTmp \ufffd\ufffd\u2d7d\ufffd\u0632\ufffd...");
						}
					} else {
						ResetSampleAllBuffer();
					}
				}
			}

			i++;
		}
		// i was already moved past the sample that found the carrier, so the next scan starts on
		// the following sample.
		voice.setVoice_point(i);

		return iRet;
	}

	@Override
	public int ACDemCarrier(Voice voice) {
		int iRet = 1;
		byte[] lpucSaveBuf = voice.getBit_data();
		short[] lpusBuf = voice.getVoice_data();

		int i = voice.getVoice_point();
		int n = voice.getBit_point();

		boolean bExit = false;
		while ((i < voice.getVoice_size()) && (1 == iRet)) {
			short vSample = lpusBuf[i];
			boolean isInvalidSample;

			if ((vSample >= vThrshMin) && (vSample <= vThrshMax)) {
				isInvalidSample = true;
			} else {
				isInvalidSample = false;
			}
			if (isInvalidSample) {
				iInvalidCount++;
				if (iInvalidCount >= uInvalidCycleCountMax) {
					Log.w("ACDemCarrier", "isInvalidSample >= uInvalidCycleCountMax:"+uInvalidCycleCountMax);
					bExit = true;
				}
			} else {
				iInvalidCount = 0;
			}

			// 1.轴方向确定
			if ((vSample >= vThrshMaxEx)) {
				iAxisFlag = 1;
			} else if ((vSample <= vThrshMinEx)) {
				iAxisFlag = -1;
			}

			// 2. 与sampleBuffer方向一致
			if (iAxisFlag == sampleBuffer.getAxis()) {
				if (sampleBuffer.append(vSample, iAxisFlag)
						&& sampleBuffer.append(sampleBufferTmp)) {
					ResetSampleBufferTmp();
				} else {
					bExit = true;
					Log.w("ACDemCarrier", "sampleBuffer append fail "
							+ sampleBuffer.getPoint() + " "
							+ sampleBufferTmp.getPoint());
				}
			}
			// 3. 与sampleBuffer方向不一致
			else {
				// sampleBufferTmp 方向采用当前点
				sampleBufferTmp.setAxis(iAxisFlag);
				if (sampleBufferTmp.append(vSample, iAxisFlag)) {
					// 达到了最大的噪声点个数, 认为进入有效数据
					if (sampleBufferTmp.getPoint() > SAMPLE_COUNT_FILTER) {
						// 记录BIT
						byte BIT = 0;
						// The length of the finished run picks the bit, and any noise samples
						// merged into the run count toward it. With iRefCycleMax 20, a 15-sample
						// run gives 1 and a 30-sample run gives 0.
						if (sampleBuffer.getPoint() <= iRefCycleMax) {
							BIT = 1;
							Log.w("ACDemCarrier", "BI1...");
						} else {
							bCheckValidBit = true;
							Log.w("ACDemCarrier", "BI0...");
						}
						if (bCheckValidBit) {
							if (n < lpucSaveBuf.length) {
								lpucSaveBuf[n++] = BIT;
							} else {
								bExit = true;
							}
						}

						sampleBuffer.copy(sampleBufferTmp);
						ResetSampleBufferTmp();
					}
				} else {
					bExit = true;
					Log.w("ACDemCarrier", "sampleBufferTmp append fail "
							+ sampleBuffer.getPoint() + " "
							+ sampleBufferTmp.getPoint());
				}
			}

			if (bExit) {
				ResetSampleAllBuffer();
				if (n >= iMinValidCycleCount) {
					iRet = 2;
				} else {
					iRet = 0;
					n = 0;
				}
				bCheckValidBit = false;
			}

			i++;
		}

		voice.setBit_point(n);
		voice.setBit_size(n);
		voice.setVoice_point(i);
		return iRet;
	}

	protected class SAMPLE_BUFFER {
		private short m_buffer[] = null;
		private int m_point = 0;
		private int m_size = 0;
		private int m_axis = 0;
		private int m_positiveCount = 0;
		private int m_nagtiveCount = 0;

		/**
		 * A tie between the counts leaves the previous side unchanged, for example 3 positive and
		 * 3 negative samples.
		 */
		private int updateAxis() {
			if (m_positiveCount > m_nagtiveCount) {
				m_axis = 1;
			} else if (m_positiveCount < m_nagtiveCount) {
				m_axis = -1;
			}

			return m_axis;
		}

		public int getPositiveCount() {
			return m_positiveCount;
		}

		public int getNagtiveCount() {
			return m_nagtiveCount;
		}

		/**
		 * 把sb的内容复制进来
		 * 
		 * @param sb
		 * @return 是否复制成功
		 */
		public boolean copy(SAMPLE_BUFFER sb) {
			if (sb.getPoint() <= m_size) {
				m_point = sb.getPoint();
				m_nagtiveCount = sb.getNagtiveCount();
				m_positiveCount = sb.getPositiveCount();
				m_axis = sb.getAxis();
				System.arraycopy(sb.getBuffer(), 0, m_buffer, 0, m_point);

				return true;
			} else {
				return false;
			}
		}

		public boolean append(SAMPLE_BUFFER sb) {
			if ((m_point + sb.getPoint()) <= m_size) {
				System.arraycopy(sb.getBuffer(), 0, m_buffer, m_point,
						sb.getPoint());
				m_point = m_point + sb.getPoint();
				m_positiveCount = m_positiveCount + sb.getPositiveCount();
				m_nagtiveCount = m_nagtiveCount + sb.getNagtiveCount();
				updateAxis();

				return true;
			} else {
				return false;
			}
		}

		public int getAxis() {
			return m_axis;
		}

		public void setAxis(int axis) {
			m_axis = axis;
		}

		public int getSize() {
			return m_size;
		}

		/**
		 * Capacity never shrinks: if the array already holds size samples, capacity keeps its old
		 * value and that value is returned. Content and side counts are always cleared, but the
		 * side itself is kept.
		 */
		public int setSize(int size) {
			if (m_buffer == null) {
				m_buffer = new short[size];
				m_size = size;
			} else {
				if (m_buffer.length < size) {
					m_buffer = new short[size];
					m_size = size;
				}
			}
			m_point = 0;
			m_positiveCount = 0;
			m_nagtiveCount = 0;
			return m_size;
		}

		/**
		 * Any axis that is not positive counts as negative, 0 included. Returns false without
		 * change when the buffer is full.
		 */
		public boolean append(short vSample, int axis) {
			if (m_point >= m_size) {
				return false;
			} else {
				m_buffer[m_point++] = vSample;
				if (axis > 0) {
					m_positiveCount++;
				} else {
					m_nagtiveCount++;
				}
				updateAxis();

				return true;
			}
		}

		public short[] getBuffer() {
			return m_buffer;
		}

		public int getPoint() {
			return m_point;
		}

		public void setPoint(int point) {
			m_point = point;
		}
	}
}
