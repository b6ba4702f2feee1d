package lt.pelvenor.pickersim.constants;

/**
 * Holds fixed section ids. The only one declared is -1, the core section.
 */
public class SectionConstants {

    /** Section id of the core section */
    public static final int CORE = -1;
}
