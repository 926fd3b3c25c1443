/*
 * Caches the latest radio readings from telephony callbacks in volatile fields and copies them,
 * with network, Wi-Fi and location data, into a new KpiResult each time getKpiResult is called.
 * The callbacks and getKpiResult may run on different threads, which is why the fields are
 * volatile. Each callback updates only the values its input carries, so readings of a radio type
 * not seen since keep their last value or the default.
 */
package com.brinetor.mobile.ep.net;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.baidu.location.BDLocation;
import com.brinetor.mobile.ep.model.KpiResult;
import com.brinetor.mobile.ep.util.LocationUtil;
import com.brinetor.mobile.ep.util.MobileUtil;

/**
 * 监听手机信号、小区与网络状态，测速时按当前状态生成一条 KPI 记录
 */
public class PhoneStateMonitor extends PhoneStateListener {

	private Context mContext;

	/**
	 * Every reading starts at KpiResult.DEFAULT_VALUE until a callback supplies it, while lac, cid
	 * and serviceState start at 0.
	 */
	private volatile int rssi = KpiResult.DEFAULT_VALUE, rsrp = KpiResult.DEFAULT_VALUE, rsrq = KpiResult.DEFAULT_VALUE,
			sinr = KpiResult.DEFAULT_VALUE, cqi = KpiResult.DEFAULT_VALUE, rsp = KpiResult.DEFAULT_VALUE,
			ecno = KpiResult.DEFAULT_VALUE, ecio = KpiResult.DEFAULT_VALUE, snr = KpiResult.DEFAULT_VALUE,
			cdma = KpiResult.DEFAULT_VALUE, psc = KpiResult.DEFAULT_VALUE, ci = KpiResult.DEFAULT_VALUE;
	private volatile int lac, cid, serviceState;

	public PhoneStateMonitor(Context context) {
		super();
		mContext = context.getApplicationContext();
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength ss) {
		super.onSignalStrengthsChanged(ss);
		if (ss == null) {
			return;
		}
		// From API 29 each reported cell type is read through getCellSignalStrengths; older
		// releases only expose the GSM or CDMA values of SignalStrength.
		if (Build.VERSION.SDK_INT >= 29) {
			for (CellSignalStrength c : ss.getCellSignalStrengths()) {
				if (c instanceof CellSignalStrengthLte) {
					CellSignalStrengthLte lte = (CellSignalStrengthLte) c;
					rsrp = lte.getRsrp();
					rsrq = lte.getRsrq();
					sinr = lte.getRssnr();
					cqi = lte.getCqi();
				} else if (c instanceof CellSignalStrengthWcdma) {
					rsp = c.getDbm();
					ecno = ((CellSignalStrengthWcdma) c).getEcNo();
				} else if (c instanceof CellSignalStrengthCdma) {
					CellSignalStrengthCdma cd = (CellSignalStrengthCdma) c;
					cdma = cd.getCdmaDbm();
					ecio = cd.getCdmaEcio();
					snr = cd.getEvdoSnr();
				} else if (c instanceof CellSignalStrengthGsm) {
					rssi = c.getDbm();
				}
			}
		} else if (ss.isGsm()) {
			// Converts the GSM signal level in ASU to dBm: a level of 20 gives 2*20-113 = -73.
			rssi = 2 * ss.getGsmSignalStrength() - 113;
		} else {
			cdma = ss.getCdmaDbm();
			ecio = ss.getCdmaEcio();
			snr = ss.getEvdoSnr();
		}
	}

	@Override
	public void onCellLocationChanged(CellLocation location) {
		super.onCellLocationChanged(location);
		if (location instanceof GsmCellLocation) {
			GsmCellLocation gsm = (GsmCellLocation) location;
			lac = gsm.getLac();
			cid = gsm.getCid();
			psc = gsm.getPsc();
			// ci always mirrors cid for both location types, while psc is only updated for GSM.
			ci = cid;
		} else if (location instanceof CdmaCellLocation) {
			CdmaCellLocation cd = (CdmaCellLocation) location;
			// For CDMA, the network id and base station id take the place of LAC and cell id.
			lac = cd.getNetworkId();
			cid = cd.getBaseStationId();
			ci = cid;
		}
	}

	@Override
	public void onServiceStateChanged(ServiceState state) {
		super.onServiceStateChanged(state);
		if (state != null) {
			serviceState = state.getState();
		}
	}

	/**
	 * 以当前的信号与位置生成一条 KPI 记录
	 * 
	 * @param datp 数据类型：1 空闲，2 ping，3 HTTP下载，4 FTP上传，5 FTP下载，6 HTTP上传
	 * @param resultId 所属测试结果的 id
	 */
	public KpiResult getKpiResult(int datp, int resultId) {
		KpiResult k = new KpiResult();
		k.resultId = resultId;
		k.datp = datp;
		k.mbtm = System.currentTimeMillis();
		k.rssi = rssi;
		k.rsrp = rsrp;
		k.rsrq = rsrq;
		k.sinr = sinr;
		k.cqi = cqi;
		k.rsp = rsp;
		k.ecno = ecno;
		k.ecio = ecio;
		k.snr = snr;
		k.cdma = cdma;
		k.psc = psc;
		k.ci = ci;
		k.lac = lac;
		k.cid = cid;
		try {
			// If the network type cannot be read, the raw ServiceState state code is stored
			// instead.
			k.ntst = MobileUtil.getNetworkType(mContext);
		} catch (Exception e) {
			k.ntst = serviceState;
		}
		boolean wifi = MobileUtil.isWifi(mContext);
		k.wfst = wifi ? 1 : 0;
		// The Wi-Fi name is looked up only when Wi-Fi is active; otherwise wfna is empty.
		k.wfna = wifi ? MobileUtil.getWifiName(mContext) : "";
		BDLocation loc = LocationUtil.getLocation();
		k.lat = (float) loc.getLatitude();
		k.lng = (float) loc.getLongitude();
		return k;
	}
}
