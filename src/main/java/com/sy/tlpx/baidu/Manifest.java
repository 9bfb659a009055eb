/*
 * Holds one permission-name string constant, nested under a permission class.
 */
package com.sy.tlpx.baidu;

@SuppressWarnings("ALL")
public final class Manifest {

  public final static class permission {
    /**
     * Both literals fold into a single compile-time constant.
     */
    public static final String demo = "baidu.push.permission.WRITE_PUSHINFOPROVIDER" + ".com.baidu.bdgamesdk.demo";
  }
}
