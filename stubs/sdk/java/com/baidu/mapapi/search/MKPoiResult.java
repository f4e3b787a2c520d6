/*
 * Stand-in for the Baidu map SDK's MKPoiResult (the SDK can't be had here): only a type in
 * MKSearchListener's methods; the stand-in search never produces one.
 */
package com.baidu.mapapi.search;

public class MKPoiResult {
}
