package rco.util;

public class SoseUtil
{
    /**
     * Builds the name of a control from the name of its RCO and the control's own name, e.g.
     * "Multi-Dataset:Next button".
     */
    public static String setREOComponentName (String rcoName, String componentName)
    {
        return rcoName + ":" + componentName;
    }
}
