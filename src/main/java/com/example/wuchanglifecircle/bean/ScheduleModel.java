/*
 * Pairs one schedule with the SpotsModel stops listed under it.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

public class ScheduleModel {

	public ScheduleGson schedule;
	public List<SpotsModel> spots;
}
