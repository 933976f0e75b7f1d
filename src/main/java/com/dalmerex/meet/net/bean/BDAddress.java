package com.dalmerex.meet.net.bean;

/**
 * Baidu reverse-geocoder answer: status 0 is success.
 */
public class BDAddress {

    private int status;
    private Result result;

    public int getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        /**
         * Named like the JSON key because the fields are set by name; renaming it would leave it
         * null.
         */
        private String formatted_address;
        /**
         * Null when the answer has no location object.
         */
        private Location location;

        public String getFormatted_address() {
            return formatted_address;
        }

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {

        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
