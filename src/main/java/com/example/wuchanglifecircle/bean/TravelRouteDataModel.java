/*
 * Groups a route, its schedules with their stops, and its attached commFilesModel files.
 */
package com.example.wuchanglifecircle.bean;

import java.util.List;

public class TravelRouteDataModel {

	public TravelRoute travelRoute;

	public List<ScheduleModel> scheduleModels;

	public List<commFilesModel> commFiles;

}
