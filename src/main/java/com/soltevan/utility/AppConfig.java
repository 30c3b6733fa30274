/*
 * Reads the channel type once from a classpath properties resource and shares it through a lazily
 * created singleton. Any load failure is logged and leaves the value at 0, such as a missing
 * resource (load gets null), a missing channelType key (trim on null) or a non-number.
 */
package com.soltevan.utility;

import com.soltevan.ex.ExUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 配置，读取 soltevan_config.properties（只读一次）
 */
public class AppConfig {
    private static final String CONFIG_FILE = "/soltevan_config.properties";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile AppConfig instance;
    private int channelType = 0;

    private AppConfig() {
        Properties properties = new Properties();
        try (InputStream in = AppConfig.class.getResourceAsStream(CONFIG_FILE)) {
            properties.load(in);
            channelType = Integer.parseInt(properties.getProperty("channelType").trim());
        } catch (Exception ex) {
            ExUtils.printThrowableInfo(ex);
        }
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 渠道类型
     */
    public int getChannelType() {
        return channelType;
    }
}
