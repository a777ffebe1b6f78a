/*
 * Wraps a public, directly assigned list of City entries named citys.
 */
package com.talrator.guardsystem.module.http.entity;

import java.util.ArrayList;

public class CityList {
	public ArrayList<City> citys;
}
