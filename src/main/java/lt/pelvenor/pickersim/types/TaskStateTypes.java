/*
 * Task states, each carrying a fixed integer code of 0, 1 or 2.
 */
package lt.pelvenor.pickersim.types;

public enum TaskStateTypes {
    PAUSE(0), FINISH(1), FINISH_WITH_ERR(2);

    int type;

    TaskStateTypes(int type) {
        this.type = type;
    }

    public int getTypeCode() {
        return type;
    }
}
