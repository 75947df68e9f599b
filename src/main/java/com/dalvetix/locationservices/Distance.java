/*
 * Computes the great-circle distance between two latitude/longitude points with the haversine
 * formula on a sphere of radius 6371 km, in kilometres or metres.
 */
package com.dalvetix.locationservices;

public class Distance {

    private double toRadians(double x){
        return x*Math.PI /180;
    }

    //latitude/longitude in decimal degree format
    public double distanceInKM(double lat1,double lon1,double lat2,double lon2) {

        int R = 6371; // Radius of the earth
        double latDistance = toRadians(lat2 - lat1);
        double lonDistance = toRadians(lon2 - lon1);

        double lat1ToRad = toRadians(lat1);
        double lat2ToRad = toRadians(lat2);

        // a is the squared half-chord between the points and c is the central angle in radians, so
        // distance = R * c; for example, 1 degree of latitude apart gives c ≈ 0.01745 and about
        // 111.2 km.
        double a = Math.pow(Math.sin(latDistance / 2), 2) +
                Math.pow(Math.sin(lonDistance / 2), 2) *
                (Math.cos(lat1ToRad) * Math.cos(lat2ToRad));

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        double distance = R * c;

        return distance;
    }

    public double distanceInM(double lat1,double lon1,double lat2,double lon2) {
        double distanceInKM = distanceInKM(lat1,lon1,lat2,lon2);
        double distanceInM = distanceInKM * 1000;
        return distanceInM;
    }

}
