/*
 * Plain public-field holder for an id, a name and a URL; unlike its neighbours, it is not
 * serializable.
 */
package com.chinamobile.schebao.fenvetix.datadefine;

public class ZhuanTiBean{
	public String id;
	public String sbtName;
	public String sbtUrl;
}
