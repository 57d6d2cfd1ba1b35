/*
 * Stand-in for Play services' Plus person (sign-in is not rebuilt here): the fields a person has,
 * with the set of those that are present. ItemCreator writes and reads it; its parts are parcelled
 * by ItemPartCreator, ItemDetailCreator and ItemDetailPartCreator, or by themselves.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.plus.model.people.Person;
import com.norritro.agent.ItemCreator;
import com.norritro.agent.ItemDetailCreator;
import com.norritro.agent.ItemDetailPartCreator;
import com.norritro.agent.ItemPartCreator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ih implements Person, Parcelable {

    public static final Parcelable.Creator<ih> CREATOR = new Parcelable.Creator<ih>() {
        @Override
        public ih createFromParcel(Parcel in) {
            return new ItemCreator().readFromParcel(in);
        }

        @Override
        public ih[] newArray(int size) {
            return new ih[size];
        }
    };

    private final Set<Integer> indicators;
    private final int versionCode;
    private final String aboutMe;
    private final a ageRange;
    private final String birthday;
    private final String braggingRights;
    private final int circledByCount;
    private final b cover;
    private final String currentLocation;
    private final String displayName;
    private final int gender;
    private final String id;
    private final c image;
    private final boolean isPlusUser;
    private final String language;
    private final d name;
    private final String nickname;
    private final int objectType;
    private final List<f> organizations;
    private final List<g> placesLived;
    private final int plusOneCount;
    private final int relationshipStatus;
    private final String tagline;
    private final String url;
    private final List<h> urls;
    private final boolean isVerified;

    public ih(Set<Integer> indicators, int versionCode, String aboutMe, a ageRange, String birthday, String braggingRights, int circledByCount, b cover, String currentLocation, String displayName, int gender, String id, c image, boolean isPlusUser, String language, d name, String nickname, int objectType, List<f> organizations, List<g> placesLived, int plusOneCount, int relationshipStatus, String tagline, String url, List<h> urls, boolean isVerified) {
        this.indicators = indicators;
        this.versionCode = versionCode;
        this.aboutMe = aboutMe;
        this.ageRange = ageRange;
        this.birthday = birthday;
        this.braggingRights = braggingRights;
        this.circledByCount = circledByCount;
        this.cover = cover;
        this.currentLocation = currentLocation;
        this.displayName = displayName;
        this.gender = gender;
        this.id = id;
        this.image = image;
        this.isPlusUser = isPlusUser;
        this.language = language;
        this.name = name;
        this.nickname = nickname;
        this.objectType = objectType;
        this.organizations = organizations;
        this.placesLived = placesLived;
        this.plusOneCount = plusOneCount;
        this.relationshipStatus = relationshipStatus;
        this.tagline = tagline;
        this.url = url;
        this.urls = urls;
        this.isVerified = isVerified;
    }

    /** A person known by display name, id, image, object type and URL. */
    public ih(String displayName, String id, c image, int objectType, String url) {
        this(new HashSet<Integer>(Arrays.asList(1, 9, 14, 15, 21, 27)), 1, null, null, null, null, 0, null, null, displayName, 0, id, image, false, null, null, null, objectType, null, null, 0, 0, null, url, null, false);
    }

    /** The ids of the fields that are present. */
    public Set<Integer> ˏ() {
        return this.indicators;
    }

    public int ᐝ() {
        return this.versionCode;
    }

    public String ʻ() {
        return this.aboutMe;
    }

    public a ʾ() {
        return this.ageRange;
    }

    public String ˈ() {
        return this.birthday;
    }

    public String ˌ() {
        return this.braggingRights;
    }

    public int ˑ() {
        return this.circledByCount;
    }

    public b ᐨ() {
        return this.cover;
    }

    public String ﾞ() {
        return this.currentLocation;
    }

    public String ՙ() {
        return this.displayName;
    }

    public int ٴ() {
        return this.gender;
    }

    public String ᵎ() {
        return this.id;
    }

    public c ⁱ() {
        return this.image;
    }

    public boolean ﹺ() {
        return this.isPlusUser;
    }

    public String ʳ() {
        return this.language;
    }

    public d ˇ() {
        return this.name;
    }

    public String ˮ() {
        return this.nickname;
    }

    public int ᐠ() {
        return this.objectType;
    }

    public List<f> ᑊ() {
        return this.organizations;
    }

    public List<g> ᵣ() {
        return this.placesLived;
    }

    public int יּ() {
        return this.plusOneCount;
    }

    public int ᐡ() {
        return this.relationshipStatus;
    }

    public String ᒽ() {
        return this.tagline;
    }

    public String ᔈ() {
        return this.url;
    }

    public List<h> ᴸ() {
        return this.urls;
    }

    public boolean ᵋ() {
        return this.isVerified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ItemCreator.writeToParcel(this, out, flags);
    }

    /** An age range: the ids present, version, minimum and maximum. */
    public static final class a implements Person.AgeRange, Parcelable {
        public static final Parcelable.Creator<a> CREATOR = new Parcelable.Creator<a>() {
            @Override
            public a createFromParcel(Parcel in) {
                return new ItemPartCreator().readFromParcel(in);
            }

            @Override
            public a[] newArray(int size) {
                return new a[size];
            }
        };

        private final Set<Integer> indicators;
        private final int versionCode;
        private final int max;
        private final int min;

        public a(Set<Integer> indicators, int versionCode, int max, int min) {
            this.indicators = indicators;
            this.versionCode = versionCode;
            this.max = max;
            this.min = min;
        }

        public Set<Integer> ˏ() {
            return this.indicators;
        }

        public int ᐝ() {
            return this.versionCode;
        }

        public int ʻ() {
            return this.max;
        }

        public int ι() {
            return this.min;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            ItemPartCreator.writeToParcel(this, out, flags);
        }
    }

    /** A cover: the ids present, version, its info and photo, and its layout. */
    public static final class b implements Person.Cover, Parcelable {
        public static final Parcelable.Creator<b> CREATOR = new Parcelable.Creator<b>() {
            @Override
            public b createFromParcel(Parcel in) {
                return new ItemDetailCreator().readFromParcel(in);
            }

            @Override
            public b[] newArray(int size) {
                return new b[size];
            }
        };

        private final Set<Integer> indicators;
        private final int versionCode;
        private final a info;
        private final b_2 photo;
        private final int layout;

        public b(Set<Integer> indicators, int versionCode, a info, b_2 photo, int layout) {
            this.indicators = indicators;
            this.versionCode = versionCode;
            this.info = info;
            this.photo = photo;
            this.layout = layout;
        }

        public Set<Integer> ˏ() {
            return this.indicators;
        }

        public int ᐝ() {
            return this.versionCode;
        }

        public a ʼ() {
            return this.info;
        }

        public b_2 ʿ() {
            return this.photo;
        }

        public int ˉ() {
            return this.layout;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            ItemDetailCreator.writeToParcel(this, out, flags);
        }

        /** A cover's offsets: the ids present, version, left and top. */
        public static final class a implements Parcelable {
            public static final Parcelable.Creator<a> CREATOR = new Parcelable.Creator<a>() {
                @Override
                public a createFromParcel(Parcel in) {
                    return new ItemDetailPartCreator().readFromParcel(in);
                }

                @Override
                public a[] newArray(int size) {
                    return new a[size];
                }
            };

            private final Set<Integer> indicators;
            private final int versionCode;
            private final int left;
            private final int top;

            public a(Set<Integer> indicators, int versionCode, int left, int top) {
                this.indicators = indicators;
                this.versionCode = versionCode;
                this.left = left;
                this.top = top;
            }

            public Set<Integer> ˏ() {
                return this.indicators;
            }

            public int ᐝ() {
                return this.versionCode;
            }

            public int ʻ() {
                return this.left;
            }

            public int ι() {
                return this.top;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                ItemDetailPartCreator.writeToParcel(this, out, flags);
            }
        }

        /** A cover's photo: its URL. */
        public static final class b_2 extends Text {
            public static final Parcelable.Creator<b_2> CREATOR = new TextCreator<b_2>() {
                @Override
                b_2 create(String value) {
                    return new b_2(value);
                }
            };

            public b_2(String url) {
                super(url);
            }
        }
    }

    /** An image: its URL. */
    public static final class c extends Text implements Person.Image {
        public static final Parcelable.Creator<c> CREATOR = new TextCreator<c>() {
            @Override
            c create(String value) {
                return new c(value);
            }
        };

        public c(String url) {
            super(url);
        }
    }

    /** A name: the formatted form. */
    public static final class d extends Text implements Person.Name {
        public static final Parcelable.Creator<d> CREATOR = new TextCreator<d>() {
            @Override
            d create(String value) {
                return new d(value);
            }
        };

        public d(String formatted) {
            super(formatted);
        }
    }

    /** An organization: its name. */
    public static final class f extends Text implements Person.Organizations {
        public static final Parcelable.Creator<f> CREATOR = new TextCreator<f>() {
            @Override
            f create(String value) {
                return new f(value);
            }
        };

        public f(String name) {
            super(name);
        }
    }

    /** A place lived: its name. */
    public static final class g extends Text implements Person.PlacesLived {
        public static final Parcelable.Creator<g> CREATOR = new TextCreator<g>() {
            @Override
            g create(String value) {
                return new g(value);
            }
        };

        public g(String value) {
            super(value);
        }
    }

    /** A URL of the person. */
    public static final class h extends Text implements Person.Urls {
        public static final Parcelable.Creator<h> CREATOR = new TextCreator<h>() {
            @Override
            h create(String value) {
                return new h(value);
            }
        };

        public h(String value) {
            super(value);
        }
    }

    /** A part made of one string. */
    abstract static class Text implements Parcelable {
        private final String value;

        Text(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(this.value);
        }
    }

    abstract static class TextCreator<T extends Text> implements Parcelable.Creator<T> {
        abstract T create(String value);

        @Override
        public T createFromParcel(Parcel in) {
            return create(in.readString());
        }

        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            return (T[]) new Text[size];
        }
    }

    /** Object types. */
    public static final class if_ {
        private if_() {
        }

        /** The object type of its name: 0 a person, 1 a page. */
        public static int ˊ(String name) {
            if ("person".equals(name)) {
                return 0;
            }
            if ("page".equals(name)) {
                return 1;
            }
            throw new IllegalArgumentException("Unknown object type: " + name);
        }
    }
}
