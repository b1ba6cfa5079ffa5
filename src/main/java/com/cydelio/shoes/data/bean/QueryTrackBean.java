/*
 * Maps a tracking answer nested two levels deep: a trackList object holding a tracklist array of
 * time and event steps.
 */
package com.cydelio.shoes.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.List;

/**
 * Tracking steps of a parcel.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryTrackBean {
    /**
     * Either level can be null when absent, so check trackList before calling getTracklist().
     */
    private TrackListBean trackList;

    public TrackListBean getTrackList() {
        return trackList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TrackListBean {
        private List<TracklistBean> tracklist;

        public List<TracklistBean> getTracklist() {
            return tracklist;
        }

        /**
         * Static, so Jackson can build each step without an outer instance.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class TracklistBean {
            private String time;
            private String event;

            public String getTime() {
                return time;
            }

            public String getEvent() {
                return event;
            }
        }
    }
}
