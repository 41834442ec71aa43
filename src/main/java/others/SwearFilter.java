/*
 * Masks text that matches any pattern below with asterisks, one pattern after another.
 */
package others;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SwearFilter {

    /**
     * These are regular expressions. .? allows one optional character of any kind. Space-padded
     * entries match only with a space on both sides, so they miss words at the very start or end,
     * and they turn those spaces into stars too.
     */
    public static final String swearWords[] =
		{
			"f.?u.?k",
			"shit",
			"b.?i.?t.?c.?h",
			 " bas.?d ", 
			 " m.?f.? ",
			 " cunt",
			 " ass ",
			 " suck ",
			 " wo.?g ", 
			 " ni.?g.?r ",
			 " c.?c.?k ",
			 " penis ",
			 " vagina ",
			 " c.?um ",
			 " p.?i.?s ",
			 " porn ",
			 " ar.?se ",
			 " ho.?r.?ny ",
			 " dil.?do ",
			 " doggystyle ",
			 " cl.?it ",
			 " fann.?y ",
			 " ho.?re.? ",
			 " kn.?ob ",
			 " mastur.? ",
			 " hitler ",
			 " n.?uts ",
			 " sob.? ",
			 " shag.? ",
			 " sl.?ut.? ",
			 " testi.? ",	
			 " viagr.?a ",
			 " wil.?ly ",
			 " wil.?lie ",
			 " jism ",	
			 " d.?o.?g.?g.?y ",
			 " donkeyrib ",
			 " breast ",	
			 " blowjob ",
			 " beastiality ",
			 " anal ",
			 " cawk ",
			 " pus.?s.? ",
			 " rim.?m ",
			 " er.?ct ",
			 " se.?ck ",
			 " we*?nis "
		};
  

    public static String filter(String message){
    	try
    	{
	        for(String swearWord: swearWords){
	            Matcher m = Pattern.compile(swearWord, Pattern.CASE_INSENSITIVE).matcher(message);
	            // Each match becomes as many stars as it has characters, and matching restarts on
	            // the new string. Stars match no pattern, so the loop ends. Example: "see porn
	            // now" becomes "see******now".
	            while(m.find()){
	                final char[] chars = new char[m.end()-m.start()];
	                for(int i = 0 ; i < m.end()-m.start() ; i++) {
	                    chars[i] = '*';
	                }
	                final String stars = new String(chars);
	                message = m.replaceFirst(stars);
	                m.reset(message);
	            }
	        }
	        return message;
    	}
    	catch (Exception ex)
    	{
    		// On any exception, returns the message with the replacements made so far.
    		return message;
    	}
    }

}
