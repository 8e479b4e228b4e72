/* Stand-in for the analytics SDK's tracked action: its parameters. */
package com.xiaomi.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {
    final Map<String, String> params = new LinkedHashMap<String, String>();
}
