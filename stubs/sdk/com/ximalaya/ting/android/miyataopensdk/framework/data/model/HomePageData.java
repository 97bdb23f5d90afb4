package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import java.util.List;

/** Stand-in for the Ximalaya UI SDK's home page: site names, site config and its modules. */
public class HomePageData {
    private String siteName;
    private String appName;
    private HomePageConfigModel homePageConfigModel;
    private List<HomePageModel> modules;

    public String getSiteName() {
        return siteName;
    }

    public String getAppName() {
        return appName;
    }

    public HomePageConfigModel getHomePageConfigModel() {
        return homePageConfigModel;
    }

    public List<HomePageModel> getModules() {
        return modules;
    }
}
