/*
 * Reads per-SIM subscriber IDs and readiness on dual-SIM phones by calling slot-indexed
 * TelephonyManager methods through reflection. This happens once, when the singleton is built. The
 * constructor sets single-SIM defaults, then tries the Gemini-named methods, and if either slot
 * call fails it tries the plain-named int overloads; each value a later call sets overwrites the
 * earlier one. Both lookup helpers turn any reflection or invocation error into
 * GeminiMethodNotFoundException so the constructor can fall through. logTelephonyMethods stands
 * apart and lists every public method of the runtime TelephonyManager class for analytics.
 */
package com.milalor.juvomobilecore.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.milalor.juvomobilecore.analytics.AnalyticManager;

import java.lang.reflect.Method;

public class TelephonyInfo {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile TelephonyInfo instance;

    private String subscriberIdSim1;
    private String subscriberIdSim2;

    private boolean simReadySim1;
    private boolean simReadySim2;

    public String getSubscriberIdSim2() {
        return subscriberIdSim2;
    }

    private TelephonyInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Starts as the device ID. It is kept only if the slot 0 lookup fails in both attempts,
        // and slot 2 stays null unless a lookup returns a value for it.
        subscriberIdSim1 = telephonyManager.getDeviceId();
        subscriberIdSim2 = null;
        try {
            subscriberIdSim1 = getGeminiSubscriberId(context, "getSubscriberIdGemini", 0);
            // If slot 0 succeeded and this call throws, subscriberIdSim1 keeps the Gemini value.
            // It changes only if the plain-named fallback then succeeds for slot 0.
            subscriberIdSim2 = getGeminiSubscriberId(context, "getSubscriberIdGemini", 1);
        }
        catch (GeminiMethodNotFoundException e) {
            e.printStackTrace();
            try {
                // Fallback to the plain method names with an int slot argument. If this fails too,
                // whatever was set so far stays.
                subscriberIdSim1 = getGeminiSubscriberId(context, "getSubscriberId", 0);
                subscriberIdSim2 = getGeminiSubscriberId(context, "getSubscriberId", 1);
            }
            catch (GeminiMethodNotFoundException e1) {
                e1.printStackTrace();
            }
        }

        // Readiness follows the same pattern. Slot 1 defaults to the standard getSimState check,
        // and slot 2 defaults to false.
        simReadySim1 = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;

        simReadySim2 = false;

        try {
            simReadySim1 = isGeminiSimReady(context, "getSimStateGemini", 0);
            simReadySim2 = isGeminiSimReady(context, "getSimStateGemini", 1);
        }
        catch (GeminiMethodNotFoundException e) {
            e.printStackTrace();
            try {
                simReadySim1 = isGeminiSimReady(context, "getSimState", 0);
                simReadySim2 = isGeminiSimReady(context, "getSimState", 1);
            }
            catch (GeminiMethodNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * The lock is taken only while instance is null. The context matters only on the first call
     * that builds the object, and later callers get that same object.
     */
    public static TelephonyInfo getInstance(Context context){

        if(instance == null){
            synchronized (TelephonyInfo.class) {
                if(instance == null){
                    instance = new TelephonyInfo(context);
                }
            }
        }
        return instance;
    }

    /**
     * Looks up methodName(int) on the runtime TelephonyManager class and calls it with the slot. A
     * null result returns null. Any exception, including a missing method or one thrown inside it,
     * is printed and rethrown as GeminiMethodNotFoundException with the method name as its
     * message.
     */
    private static String getGeminiSubscriberId(Context context, String methodName, int slotID) throws GeminiMethodNotFoundException {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try{

            Class telephonyClass = Class.forName(telephonyManager.getClass().getName());

            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getSimID = telephonyClass.getMethod(methodName, parameter);

            Object[] obParameter = new Object[1];
            obParameter[0] = slotID;
            Object ob_phone = getSimID.invoke(telephonyManager, obParameter);

            if(ob_phone != null){
                return ob_phone.toString();
            }

        }catch (Exception e) {
            e.printStackTrace();
            throw new GeminiMethodNotFoundException(methodName);
        }

        return null;
    }

    private static boolean isGeminiSimReady(Context context, String methodName, int slotID) throws GeminiMethodNotFoundException {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Class<?>[] parameter = new Class[1];
            parameter[0] = Integer.TYPE;
            Method getSimID = telephonyClass.getMethod(methodName, parameter);
            Object[] obParameter = new Object[1];
            obParameter[0] = slotID;
            Object ob_phone = getSimID.invoke(telephonyManager, obParameter);
            if (ob_phone != null) {
                // The result is read through its string form. A value equal to SIM_STATE_READY
                // gives true and any other state false; a non-numeric string throws, and the catch
                // below converts that too.
                int simState = Integer.parseInt(ob_phone.toString());
                return simState == TelephonyManager.SIM_STATE_READY;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new GeminiMethodNotFoundException(methodName);
        }
        // Reached only when the call returned null, which counts as not ready.
        return false;
    }

    /**
     * Builds one string with a newline-led entry for each public method and its declaring class.
     * Each entry also goes to JLog.debug, which discards it, and the whole string is then sent as
     * one analytics event. Only ClassNotFoundException is caught.
     */
    public static void logTelephonyMethods(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String methods = "";
        try {
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method[] telephonyMethods = telephonyClass.getMethods();
            for (int i = 0; i < telephonyMethods.length; i++) {
                JLog.debug("TELEPHONYINFO", "\n" + telephonyMethods[i] + " declared by " + telephonyMethods[i].getDeclaringClass());
                methods += "\n" + telephonyMethods[i] + " declared by " + telephonyMethods[i].getDeclaringClass();
            }
            AnalyticManager.sendEvent(context, "1112223333", "TelephonyInfo", methods, "TelephonyInfoMethods", "1");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checked exception that the constructor catches to move on to the next method name. Its
     * message is the name that failed.
     */
    private static class GeminiMethodNotFoundException extends Exception {

        public GeminiMethodNotFoundException(String info) {
            super(info);
        }
    }

}
