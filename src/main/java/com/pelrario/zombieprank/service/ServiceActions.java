/*
 * Holds the action strings that ZombieService.onStartCommand compares intents against to start or
 * stop.
 */
package com.pelrario.zombieprank.service;

public class ServiceActions {
	public  static String startForegroundAction = "com.pelrario.zombieprank.service.action.startforeground";
	public static String stopForegroundAction = "com.pelrario.zombieprank.service.action.stopforeground";
}
