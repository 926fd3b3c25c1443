/*
 * Converts a latitude/longitude pair with a fixed formula: it subtracts constant offsets, adjusts
 * the polar radius and angle by small sine and cosine terms of x_pi, then converts back to
 * Cartesian form.
 */
package com.brinetor.mobile.ep.util;

public class BaiduUtil {	
	public static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
	  
    /**
     * 百度坐标解密算法
     * @param  bd_lat 纬度
     * @param  bd_lon 经度
     * @return 返回解密后的纬度、经度
     */
       public static double[] bd_decrypt(double bd_lat, double bd_lon) {   
       double x = bd_lon - 0.0065, y = bd_lat - 0.006;   
       double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);   
       double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);   
       double gg_lon = z * Math.cos(theta);   
       double gg_lat = z * Math.sin(theta);   
       // The result is ordered latitude first, the reverse of the longitude-first x and y used
       // above.
       return new double[]{gg_lat, gg_lon};
      }
}
