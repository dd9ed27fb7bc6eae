/*
 * Holds one user's id, two names, an email and two int ids. The three constructors set them and
 * the getters read them back; the class has no setters.
 */
package us.zoom.internal;

public class InterpreterNative {
    private long userId; // user id
    private String email;
    private int firstId;
    private int secondId;
    private String firstName;
    private String secondName;

    /**
     * Leaves email null and firstId and secondId at 0, so callers must not treat those defaults as
     * real values.
     */
    public InterpreterNative(long userId, String firstName, String secondName) {
        this.userId = userId;
        this.firstName = firstName;
        this.secondName = secondName;
    }

    /**
     * Sets email but leaves firstId and secondId at 0.
     */
    public InterpreterNative(long userId, String firstName, String secondName, String email) {
        this.userId = userId;
        this.firstName = firstName;
        this.secondName = secondName;
        this.email = email;
    }

    /**
     * The only constructor that sets every field, including both int ids.
     */
    public InterpreterNative(long userId, String email, int firstId, int secondId, String firstName, String secondName) {
        this.userId = userId;
        this.email = email;
        this.firstId = firstId;
        this.secondId = secondId;
        this.firstName = firstName;
        this.secondName = secondName;
    }

    public long getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public int getFirstId() {
        return firstId;
    }

    public int getSecondId() {
        return secondId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSecondName() {
        return secondName;
    }
}
