package com.cydelio.shoes.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;
import java.util.List;

/**
 * Banner ads of the home page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvertiseListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A banner: its picture, the header picture of its goods list, and the goods type it lists.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ListBean implements Serializable {
        private String imageUrl;
        private String link;
        private String type;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLink() {
            return link;
        }

        public String getType() {
            return type;
        }
    }
}
