/*
 * Stand-in for Play services' Plus person model (sign-in is not rebuilt here).
 */
package com.google.android.gms.plus.model.people;

public interface Person {
    interface AgeRange {
    }

    interface Cover {
    }

    interface Image {
    }

    interface Name {
    }

    interface Organizations {
    }

    interface PlacesLived {
    }

    interface Urls {
    }
}
