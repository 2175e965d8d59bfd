/*
 * An outer holder for NotificationData, a notification that can be written into a Parcel, for
 * instance to travel in an Intent or a Bundle.
 */
package co.valmera.app.data.model.notifications;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Has no members of its own and only namespaces NotificationData.
 */
public class NotificationResponseModel {

    /** One notification of a tutor; type is its title. */
    public static class NotificationData implements Parcelable {
        private int id;
        private String type;
        private String message;
        private String notificationDate;
        private String createdAt;
        private String tutorName;
        private String iconUrl;
        private String imageUrl;
        private String recipients;

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing either order,
         * or adding a field on one side only, misreads every later field.
         */
        public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
            @Override
            public NotificationData createFromParcel(Parcel in) {
                // Built with the no-argument constructor, after which each field is set directly.
                NotificationData d = new NotificationData();
                d.id = in.readInt();
                d.type = in.readString();
                d.message = in.readString();
                d.notificationDate = in.readString();
                d.createdAt = in.readString();
                d.tutorName = in.readString();
                d.iconUrl = in.readString();
                d.imageUrl = in.readString();
                d.recipients = in.readString();
                return d;
            }

            @Override
            public NotificationData[] newArray(int size) {
                return new NotificationData[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Writes nine values in a fixed order: the id as an int, then eight strings, any of
            // which may be null.
            out.writeInt(id);
            out.writeString(type);
            out.writeString(message);
            out.writeString(notificationDate);
            out.writeString(createdAt);
            out.writeString(tutorName);
            out.writeString(iconUrl);
            out.writeString(imageUrl);
            out.writeString(recipients);
        }

        @Override
        public int describeContents() {
            // Zero, as no file descriptors are written.
            return 0;
        }

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        /**
         * type and message are the only fields that can change after creation, apart from reading
         * from a Parcel.
         */
        public void setType(String type) {
            this.type = type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getNotificationDate() {
            return notificationDate;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getTutorName() {
            return tutorName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getRecipients() {
            return recipients;
        }
    }
}
