package com.selreno.mlauncher.response.config;

import java.util.List;

/**
 * Panel list answer: {"data": [{"aicon": icon URL, "ateam": name, "bteam": APK URL}]}.
 */
public class ApiResponse {
    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }

    public static class DataItem {
        private String aicon;
        private String ateam;
        private String bteam;

        public String getAicon() {
            return aicon;
        }

        public String getAteam() {
            return ateam;
        }

        public String getBteam() {
            return bteam;
        }
    }
}
