/*
 * Turns stored per-code usage timestamps into per-task counts, driven by a task list sent by the
 * server. For each task, processData reads the task's last recorded time and merges and sorts the
 * in-window timestamps of its comma-separated codes. It then counts them with a minimum spacing of
 * the task's rate, writes one count row per code, and stores the newest timestamp as the task's
 * last time. getAllTaskCount later reads every count row back as one delimited string.
 */
package com.brinetor.mobile.ep.db;

import android.content.Context;

import com.brinetor.mobile.ep.db.bean.TaskInfoBean;
import com.brinetor.mobile.ep.db.bean.TaskInfoWeb;
import com.rensalia.power.mobileservice.log.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 此类将完成日活指标统计
 * 
 * @ClassName: ActiveProcessFactory
 */
public class ActiveProcessFactory {
	private Context context;
	private TaskInfoWeb tasks;
	private final static String TAG = ActiveProcessFactory.class
			.getSimpleName();

	/**
	 * 
	 * @param mContext
	 *            本地app的上下文
	 * @param tasks
	 *            通过提交数据从服务器接受的统计数据任务json
	 */
	public ActiveProcessFactory(Context mContext, TaskInfoWeb tasks) {
		this.context = mContext;
		this.tasks = tasks;
	}

	/**
	 * @Description: 处理统计入口
	 */
	public void processData() {
		long start = tasks.getStartTime();
		long end = tasks.getEndTime();
		for (TaskInfoBean data : tasks.getTaskBean()) {
			processData(data, start, end);
		}
		// Stored active times are cleared only after the loop, so every task in this pass still
		// reads them.
		ActiveDataBaseHelper.clearActiveTime(context);
	}

	// minTime上次记录的时间零点
	private void processData(TaskInfoBean data, long start, long end) {
		// 拆分任务对应的业务编码
		String[] codes = data.getMenus().split(",");
		// 查询出任务上次记录的时间
		long minTime = ActiveDataBaseHelper.queryTaskLastTime(context,
				data.getTaskId());
		MLog.d(TAG, "minTime=" + minTime + ",start=" + start);
		long rate = data.getRate() * 1000L;
		// 查到记录时间是否小于服务器给的时间起点
		if (minTime < start) {
			ActiveDataBaseHelper.deleteExpireActiveData(context, start);
		}
		// 记录时间早于起点时，从起点开始统计
		if (minTime < start) {
			minTime = start - rate;
		}

		// The search's exclusive lower bound is one rate past a base, where rate is in seconds and
		// scaled to ms above. With a last time of 100000 and rate 60 (60000), the search starts
		// after 160000. With no recent record the base is start - rate, so the search starts just
		// after start.
		minTime += rate;
		// 查询出指定时间范围的数据
		List<UnitData> listTimes = getUnitDatas(codes, minTime, end);
		// lasttime is the newest timestamp found, whether or not computeCount counted it.
		long lasttime;
		// 是否有数据
		if (listTimes.size() > 0) {
			// 执行将数据插入到数据库中去
			computeCount(data.getTaskId(), minTime - rate, rate, listTimes);
			// 从最新的数据里得到最后一条的时间
			lasttime = listTimes.get(listTimes.size() - 1).time;
			// 记录任务表得到最后一条时间
			ActiveDataBaseHelper.recordLastActiveTime(context,
					data.getTaskId(), lasttime);
		}
	}

	/**
	 * 
	 * @Description: 从数据库中查询出指定的时间的指标数据
	 * @param codes
	 *            指标业务编码的数组
	 * @param minTime
	 *            时间最小值
	 * @param end
	 *            时间最大值
	 * @return 以UnitData为传输对象的集合
	 */
	private List<UnitData> getUnitDatas(String[] codes, long minTime, long end) {
		List<UnitData> listTimes = new ArrayList<UnitData>();
		for (String bcode : codes) {
			// 查询出指标业务编码在此库中的时间记录
			ActiveTimeRecord record = ActiveDataBaseHelper
					.queryActiveTimeRecord(context, bcode);
			// 指标存在数据表并且指标数据不为空
			if (record != null && record.getTimes() != null
					&& !record.getTimes().equals("")) {
				// 对其进行截取，并返回完整的列表形式
				listTimes.addAll(getBtnUnitDatas(minTime, end, bcode,
						record.getTimes()));
			}
		}
		// 对数据实行排序
		if (listTimes.size() > 0) {
			// Collections.sort is stable, so equal times keep the order of the codes in the menus
			// string.
			Collections.sort(listTimes, new ComparatorUnitData());
		}
		return listTimes;
	}

	/**
	 * 
	 * @Description: 按时间间隔统计各业务编码的次数并写入数据库
	 * @param taskId
	 * @param lastTime
	 * @param interval
	 * @param list
	 */
	private void computeCount(String taskId, long lastTime, long interval,
			List<UnitData> list) {
		// start holds the time of the last counted unit, across all codes. With interval 60000,
		// lastTime 0 and times 60000, 90000 and 120000, the first and third are counted and 90000
		// is skipped, giving 2.
		Counter counter = new Counter();
		long start = lastTime;
		for (int i = 0; i < list.size(); i++) {
			// 取出统计对象
			UnitData data = list.get(i);
			// 与上一次计数的时间间隔不小于interval时才计数
			if (data.time - interval >= start) {
				start = data.time;
				// 记录相对应的业务编码的次数
				counter.incrementCount(data.bcode);
			}
		}
		// 遍历各业务编码的计数
		Iterator<Map.Entry<String, Integer>> iter = counter.data.entrySet()
				.iterator();
		// HashMap order is unspecified, so rows are written in no fixed code order, one for each
		// code counted at least once.
		while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			String bcode = entry.getKey();
			// 拿到指标对应的次数
			int count = entry.getValue().intValue();
			// 将任务编号，指标业务编码，次数插入新表
			ActiveDataBaseHelper.addActiveCount(context, taskId, bcode, count);
		}
	}

	/**
	 * 
	 * @Description:该方法返回基于所有活跃指标的任务数，这里应为用户登录后需要返回这些数据
	 * @return "任务编码-业务编码,次数;业务编码,次数|任务编码-业务编码,次数"
	 */
	public String getAllTaskCount() {
		// 查询出所有数据存放在一个集合中
		List<ActiveCountRecord> list = ActiveDataBaseHelper
				.queryAllActiveCountRecord(context);
		// 如果数据不为空就进行操作
		if (list != null && list.size() > 0) {
			// The leading ';' is a placeholder that the first group swaps for '|', and a task's
			// rows must be adjacent to share a group. For rows A/x/3 and A/y/1 the builder becomes
			// '|A-x,3;y,1;', and the two trims give 'A-x,3;y,1'.
			StringBuilder sb = new StringBuilder(";");
			String tid = "";
			// 遍历所有记录，按任务编码分组拼接
			for (ActiveCountRecord record : list) {
				// 任务编码与上一条不同时开始新的分组
				if (!record.getTid().equals(tid)) {
					sb.deleteCharAt(sb.length() - 1);
					sb.append("|");
					sb.append(record.getTid());
					sb.append("-");
					tid = record.getTid();
				}
				sb.append(record.getBcode()).append(",").append(record.getCount())
						.append(";");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.deleteCharAt(0);
			return sb.toString();
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @Description: 该方法主要做的工作就是将合法的有用数据，保存于数据集合中，并返回
	 * @param minTime
	 *            时间下限（不含）
	 * @param maxTime
	 *            本次统计的截点
	 * @param bcode
	 *            指标对应的业务编
	 * @param strs
	 *            时间戳
	 * @return 返回指标数据，指标编码，指标中的时间戳的所有数据集合
	 */
	private List<UnitData> getBtnUnitDatas(long minTime, long maxTime,
			String bcode, String strs) {
		List<UnitData> result = new ArrayList<>();
		// 指标下的时间戳是否为空
		if (strs != null && !strs.equals("")) {
			String trimmed = null;
			// 取出末尾字符判断是否是";"
			if (strs.charAt(strs.length() - 1) == ';') {
				trimmed = strs.substring(0, strs.length() - 1);
			} else {
				trimmed = strs;
			}
			// 进行切割，结果如下：1503390748,1503390749
			String[] stamps = trimmed.split(";");
			for (int i = 0; i < stamps.length; i++) {
				UnitData unit = new UnitData();
				// 得到对应的时间戳
				long time = Long.parseLong(stamps[i]);
				// 判断时间戳是否在统计范围内
				if (time > minTime && (maxTime == 0 || time < maxTime)) {
					unit.bcode = bcode;
					unit.time = Long.parseLong(stamps[i]);
					result.add(unit);
				}
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Sorts units by ascending time; Long.compare cannot overflow as a subtraction could.
	 */
	class ComparatorUnitData implements Comparator<UnitData> {
		@Override
		public int compare(UnitData data1, UnitData data2) {
			return Long.compare(data1.time, data2.time);
		}
	}

	class UnitData {
		String bcode;
		long time;
	}

	/**
	 * Counts units per code; the first call for a key stores 1.
	 */
	class Counter {
		HashMap<String, Integer> data = new HashMap<>();

		public void incrementCount(String key) {
			int count = 0;
			if (data.containsKey(key)) {
				count = (data.get(key)).intValue();
			}
			data.put(key, count + 1);
		}
	}

}
