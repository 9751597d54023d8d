/*
 * Builds request signature strings. generateSign hashes a timestamp together with an HMAC, keyed
 * by cdnSN, over the URL path and sorted parameters. sign hashes a "|"-joined string that starts
 * with a network tag from getNetworkTag. That tag combines the network type, the subtype, a
 * carrier code taken from the APN name, and six bytes from the Wi-Fi BSSID or the mobile cell
 * location. Each result is the hex form of HashUtils.digest.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignHelper {
    /**
     * Preferred-APN provider queried in getNetworkTag; its "user" column selects the CTNET or
     * CTWAP codes.
     */
    public static final Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");

    private static final String getTimeStamp() {
        return formatTimeStamp(System.currentTimeMillis());
    }

    // Seconds elapsed since the Calendar date (2000, 1, 1), zero-padded to ten digits
    private static final String formatTimeStamp(long t) {
        Calendar localCalendar = Calendar.getInstance();
        // Calendar months are zero-based, so the month argument 1 selects the second month of the
        // year, in the default time zone.
        localCalendar.set(2000, 1, 1, 0, 0, 0);
        localCalendar.set(Calendar.MILLISECOND, 0);
        // Integer division truncates to whole seconds and %010d pads to ten digits. For example, t
        // at 90.7 s after the base gives "0000000090"; times before the base come out negative.
        return String.format("%010d", new Object[]{Long.valueOf(
                (t - localCalendar.getTimeInMillis()) / 1000L)});
    }

    /**
     * Joins the network tag and the six arguments with "|", formatting both longs as base-relative
     * seconds. Example: tag T, then 5, 2, base+90s, base+120s, 7, 8 gives
     * T+"|5|2|0000000090|0000000120|7|8". The string is converted with the platform default
     * charset, digested, and returned as hex.
     */
    public static final String sign(Context paramContext, int paramInt1, short paramShort, long paramLong1, long paramLong2, int paramInt2, int paramInt3) {
        String str1 = getNetworkTag(paramContext);
        String str2 = str1 + "|" + paramInt1;
        String str3 = str2 + "|" + paramShort;
        String str4 = str3 + "|" + formatTimeStamp(paramLong1);
        String str5 = str4 + "|" + formatTimeStamp(paramLong2);
        String str6 = str5 + "|" + paramInt2;
        String str7 = str6 + "|" + paramInt3;
        return HashUtils.toHex(HashUtils.digest(str7.getBytes()));
    }

    /**
     * Returns "netType|subType|simType|" followed by six raw bytes read as text. If a lookup
     * fails, the defaults remain: subtype -1, simType 0, and all six bytes zero.
     */
    private static final String getNetworkTag(Context paramContext) {
        int simType = 0;
        NetworkInfo localNetworkInfo = null;
        int netSubType = -1;
        byte[] arrayOfByte = new byte[6];
        try {
        	ConnectivityManager connMgr = (ConnectivityManager)paramContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
            	localNetworkInfo = connMgr.getActiveNetworkInfo();
            } catch (Throwable e) {
            	;
            }
            // If there is no active network, or it is not connected, falls back to the first
            // connected entry from getAllNetworkInfo; if none is connected, localNetworkInfo stays
            // as it was.
            if ((localNetworkInfo == null) || !localNetworkInfo.isConnected()) {
                NetworkInfo[] tmpNetInfos = connMgr.getAllNetworkInfo();
                if (tmpNetInfos != null) {
                    for (int i = 0; i < tmpNetInfos.length; i++) {
                        if ((tmpNetInfos[i] == null) || !tmpNetInfos[i].isConnected()) continue;
                        localNetworkInfo = tmpNetInfos[i];
                        break;
                    }
                }
            }
            try {
                Cursor localCursor = paramContext.getContentResolver().query(preferApnUri, null, null, null, null);
                if (localCursor != null) {
                    // If the cursor has no row, getString throws and the catch leaves simType at
                    // 0.
                    localCursor.moveToFirst();
                    String tmpApnType = localCursor.getString(localCursor.getColumnIndex("user"));
                    if (!TextUtils.isEmpty(tmpApnType)) {
                        if ("CTNET".equalsIgnoreCase(tmpApnType)) {
                            simType = 3;
                        } else if ("CTWAP".equalsIgnoreCase(tmpApnType)) {
                            simType = 4;
                        } else {
                        	simType = 0;
                        }
                    } else {
                    	simType = 0;
                    }
                    localCursor.close();
                } else {
                	simType = 0;
                }
            } catch (Throwable localThrowable) {
            	;
            }
            try {
                // Reads the network's extra info only when the APN did not give CTNET or CTWAP,
                // mapping eight names to codes 1 to 8. If localNetworkInfo is null, the exception
                // here also skips the type, subtype and byte steps below.
                if (simType == 0) {
                    String str5 = localNetworkInfo.getExtraInfo();
                    if (!TextUtils.isEmpty(str5)) {
                        if ("CMNET".equalsIgnoreCase(str5)) {
                            simType = 1;
                        } else if ("CMWAP".equalsIgnoreCase(str5)) {
                            simType = 2;
                        } else if ("3GWAP".equalsIgnoreCase(str5)) {
                            simType = 8;
                        } else if ("UNINET".equalsIgnoreCase(str5)) {
                            simType = 5;
                        } else if ("UNIWAP".equalsIgnoreCase(str5)) {
                            simType = 6;
                        } else if ("3GNET".equalsIgnoreCase(str5)) {
                            simType = 7;
                        } else if ("CTNET".equalsIgnoreCase(str5)) {
                            simType = 3;
                        } else if ("CTWAP".equalsIgnoreCase(str5)) {
                            simType = 4;
                        }
                    }
                }
                // The type and subtype are read even when the APN already set simType.
                int connType = localNetworkInfo.getType();
                netSubType = localNetworkInfo.getSubtype();
                if (ConnectivityManager.TYPE_WIFI == connType) {
                    String str6 = ((WifiManager) paramContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getBSSID();
                    // A malformed BSSID makes parseInt throw; the catch then keeps the zero bytes
                    // from the start.
                    arrayOfByte = parseMacAddress(str6);
                } else if (connType == ConnectivityManager.TYPE_MOBILE) {
                    CellLocation localCellLocation = ((TelephonyManager)paramContext.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation();
                    // Bytes 4 and 5 always stay zero on mobile; only the low 16 bits of each id
                    // are kept.
                    arrayOfByte = new byte[6];
                    if ((localCellLocation instanceof GsmCellLocation)) {
                        GsmCellLocation localGsmCellLocation = (GsmCellLocation)localCellLocation;
                        if (localGsmCellLocation != null) {
                        	int i = localGsmCellLocation.getLac();
                            // Packs the area code and cell id low byte first. Example: LAC 0x1234
                            // and CID 0x5678 give bytes 0..3 = 0x78, 0x56, 0x34, 0x12.
                            arrayOfByte[3] = (byte)((0xFF00 & i) >> 8);
                            arrayOfByte[2] = (byte)(i & 0xFF);
                            int j = localGsmCellLocation.getCid();
                            arrayOfByte[1] = (byte)((0xFF00 & j) >> 8);
                            arrayOfByte[0] = (byte)(j & 0xFF);
                        }
                    } else if ((localCellLocation instanceof CdmaCellLocation)) {
                        CdmaCellLocation localCdmaCellLocation = (CdmaCellLocation)localCellLocation;
                    	if (localCdmaCellLocation != null) {
                    		int k = localCdmaCellLocation.getNetworkId();
                            // The CDMA network id and base-station id take the same byte slots as
                            // the GSM area code and cell id.
                            arrayOfByte[3] = (byte)((0xFF00 & k) >> 8);
                            arrayOfByte[2] = (byte)(k & 0xFF);
                            int m = localCdmaCellLocation.getBaseStationId();
                            arrayOfByte[1] = (byte)((0xFF00 & m) >> 8);
                            arrayOfByte[0] = (byte)(m & 0xFF);
                    	}
                    }
                }
            } catch (Throwable localThrowable) {
            	;
            }
        } catch (Throwable localThrowable) {
        	;
        }
        StringBuilder localStringBuilder = new StringBuilder();
        StringBuilder localStringBuilder1 = localStringBuilder.append(getNetType(paramContext) + "");
        localStringBuilder1.append("|");
        StringBuilder localStringBuilder2 = localStringBuilder.append(netSubType + "");
        localStringBuilder2.append("|");
        StringBuilder localStringBuilder3 = localStringBuilder.append(simType + "");
        localStringBuilder3.append("|");
        try {
            // Decoding raw bytes as UTF-8 turns invalid sequences into replacement characters, so
            // the tag carries text and not the exact bytes. The catch falls back to the default
            // charset.
            localStringBuilder.append(new String(arrayOfByte, "utf-8"));
        } catch (Throwable localThrowable) {
            localStringBuilder.append(new String(arrayOfByte));
        }
        Log.d("signHelp", "getNetWork c=" + localStringBuilder.toString());
        return localStringBuilder.toString();
    }
    
    /**
     * Maps the DeviceInfo "netType" string to a code: wifi 1, 2g 2, 3g 0, 4g 3. A missing or any
     * other value gives -1.
     */
    private static final int getNetType(Context paramContext) {
    	DeviceInfo localDevInfo = DeviceInfo.getInstance(paramContext);
    	String str = (String)localDevInfo.get("netType");
    	if (!TextUtils.isEmpty(str)) {
    		if ("wifi".equals(str)) {
    			return 1;
    		}
    		if ("2g".equals(str)) {
    			return 2;
    		}
    		if ("3g".equals(str)) {
    			return 0;
    		}
    		if ("4g".equals(str)) {
    			return 3;
    		}
    	}
    	return -1;
    }

    private static final byte[] parseMacAddress(String paramString) {
        byte[] arrayOfByte = new byte[6];
        // Only 17-character strings are parsed, which is the "xx:xx:xx:xx:xx:xx" form; anything
        // else gives six zero bytes.
        if ((paramString != null) && (paramString.length() == 17)) {
            String[] arrayOfString = paramString.split(":");
            for (int i = 0; i < arrayOfString.length; i++) {
                // Each hex pair is narrowed to a signed byte, so "ff" becomes -1.
                arrayOfByte[i] = (byte)Integer.parseInt(arrayOfString[i], 16);
            }
        }
        return arrayOfByte;
    }

    /**
     * Signs a request from a timestamp t: HMAC with key cdnSN over t + path + sorted params, then
     * the hex digest of t followed by that HMAC. Returns null if anything throws, for example when
     * the URL cannot be parsed into a URI.
     */
    public static final String generateSign(Context ctx, String url, Map<String, String> bodyparams, String cdnType, String cdnSN) {
    	String result = null;
    	try {
			URI uri = new URI(url);
			String t = getTimeStamp();
			StringBuilder hamcSB = new StringBuilder();
			hamcSB.append(t);
			hamcSB.append(uri.getPath());
			// getQuery returns the decoded query, so the pairs are signed in decoded form.
			String queryParams = buildSignContent(uri.getQuery(), bodyparams);
			if (!TextUtils.isEmpty(queryParams)) {
				hamcSB.append(queryParams);
			}
			String hamcData = null;
			if (!TextUtils.isEmpty(cdnSN)) {
				// If cdnSN is empty, hamcData stays null, and the append below adds the literal
				// text "null".
				hamcData = HashUtils.hmac(cdnSN, hamcSB.toString());
			}
			StringBuilder digestSB = new StringBuilder();
			digestSB.append(t);
			digestSB.append(hamcData);
			result = HashUtils.toHex(HashUtils.digest(digestSB.toString().getBytes()));
		} catch (Throwable e) {
			Logger2.log("SignHelper", "generatorSign[" + url + "]",e);
		}
		return result;
    }
    
    /**
     * Turns query and body parameters into key+value strings, sorts them, and concatenates them.
     * Example: query "b=2&a=1" with body {c=3} gives "a1b2c3". Returns null when no pair
     * qualifies.
     */
    private static final String buildSignContent(String query,
    		Map<String, String> bodyParams) {
    	String result = null;
    	try {
    		List<String> paramList = new ArrayList<String>();
    		if (!TextUtils.isEmpty(query)) {
    			String[] querys = query.split("&");
    			if (querys != null) {
    				String[] object;
    				for (int i = 0, length = querys.length; i < length; ++i) {
    					String pstr = querys[i];
    					object = pstr.split("=");
    					// Keeps only pieces that split into exactly two parts; "x=" or "k=v=w" are
    					// dropped.
    					if (object != null && object.length == 2) {
    						String pKey = object[0];
    						String pValue = object[1];
    						paramList.add(pKey + pValue);
    					}
    				}
    			}
    		}
    		if (bodyParams != null && bodyParams.size() > 0) {
    			String pKey;
    			String pValue;
    			for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
    				pKey = entry.getKey();
    				pValue = entry.getValue();
    				// Body entries with an empty key or an empty value are skipped.
    				if (!TextUtils.isEmpty(pKey) && !TextUtils.isEmpty(pValue)) {
    					paramList.add(pKey + pValue);
    				}
    			}
    		}
    		if (paramList != null && paramList.size() > 0) {
    			// Sorting compares the joined key+value strings, not the keys alone. Duplicate
    			// pairs are kept.
    			Collections.sort(paramList);
    			StringBuilder buff = new StringBuilder();
    			for (String p : paramList) {
    				buff.append(p);
    			} 
    			result = buff.toString();
    		}
		} catch (Throwable e) {
		}
		return result;
	}
}
