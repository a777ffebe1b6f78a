/*
 * Wraps a public, directly assigned list of Key entries named gglocks.
 */
package com.talrator.guardsystem.module.http.entity;

import java.util.ArrayList;

public class KeyList {
	public ArrayList<Key> gglocks;
}
