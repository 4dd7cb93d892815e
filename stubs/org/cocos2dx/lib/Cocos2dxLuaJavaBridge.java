/*
 * Stand-in for the Cocos2d-x engine's Lua bridge, which is not rebuilt here. There is no Lua state:
 * a call to a Lua global is logged as "<name> <value>" under this class's name.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d("Cocos2dxLuaJavaBridge", luaFunctionName + " " + value);
        // Always 0; Cocos2d-x returns the Lua call's result.
        return 0;
    }
}
