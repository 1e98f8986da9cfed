/*
 * Reads SERVICE_URL from service.properties, looked up next to this class in its package, and
 * caches it in one static map that every caller shares.
 */
package com.brilarix.bpmsapi.module.client.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * @describ 选人选部门service.properties文件加载
 */
public class ContextLoader {
    /**
     * 定义常量
     */
    private static final String SERVICE_URL = "SERVICE_URL";
    /**
     * 选人选部门WEB类型调用 SERVICE_URL
     */
    private static Map<String, String> map = new HashMap<String, String>();

    /**
     * @describ 加载选人选部门配置文件
     * @return 选人选部门配置文件的map
     */
    public static synchronized Map<String, String> load() {
        // The check and the load both run under the class lock. A missing key still stores a null
        // value, which makes the map non-empty, so a successful load is never repeated.
        if ( !map.isEmpty() ) {
            return map;
        }
        // 加载选人选部门配置文件
        try ( InputStream in = ContextLoader.class.getResourceAsStream( "service.properties" ) ) {
            Properties p = new Properties();
            p.load( in );
            map.put( SERVICE_URL, p.getProperty( SERVICE_URL ) );
        } catch ( IOException e ) {
            // An IOException leaves the map empty, so the next call reads the file again.
            throw new RuntimeException( e );
        }
        return map;
    }
}
