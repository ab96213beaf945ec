/*
 * Holds the text, size and media settings for a tutorial video screen. Every field starts with a
 * built-in default. The JSON constructor replaces each default whose key is present in the
 * supplied object. Callers then read the resolved values through getters. No setters exist, so an
 * instance does not change after it is built.
 */
package com.zalviria.sdk.checklist.tutorial;

import org.json.JSONObject;

/**
 * Each instance is read-only after construction. All fields are private, none are reassigned
 * outside a constructor, and every field is either a String or an int.
 */
public class TutorialConfig {

	/**
	 * Each initializer doubles as the fallback passed to optString or optInt below, so changing
	 * one here changes both the no-argument result and the value used when the JSON lacks that
	 * key.
	 */
	private String title = "How to Think-Out-Loud";
	private String primaryDesc = "Providing great feedback is an art, here are a few tips on how to master it:";
	private String secondaryDesc = "You will be able to continue once the video has finished.";
	private String primaryButton = "Continue";
	/**
	 * This field can be overridden from "primary_button_alternative" like the others, but no
	 * getter in this class returns it.
	 */
	private String primaryButtonAlternative = "Start study";
	/**
	 * Width and height are read as separate keys and are not range-checked. A JSON value of 0 or a
	 * negative number is stored exactly as given, and the pair need not keep the default 1280 by
	 * 720 proportions.
	 */
	private int width = 1280;
	private int height = 720;
	/**
	 * The embedded newline characters split the message into three lines. A JSON override replaces
	 * the whole string, including any line breaks.
	 */
	private String retryText = "Oops!\nSomething went wrong.\nPlease try again.";
	/**
	 * This is the default remote video location. It is used whenever the configuration has no
	 * "video" key or is null.
	 */
	private String video = "https://cdn.example/en/mobile/howtotol.mp4";
	/**
	 * This and the following image fields hold inline base64 image strings rather than remote
	 * addresses. A JSON override may supply any string, and this class does not check its format.
	 */
	private String thumbnail = "image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAB3RJTUUH4QcfCQMPH9WMgwAAAB1pVFh0Q29tbWVudAAAAAAAQ3JlYXRlZCB3aXRoIEdJTVBkLmUHAAAADElEQVQI12NgYGAAAAAEAAEnNCcKAAAAAElFTkSuQmCC";
	private String play = "image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAD8AAABFCAYAAAD95j54AAAAAXNSR0IArs4c6QAABTpJREFUeAHtm3toHEUcx3OPpKeJJliUYlBJQIlSERUFDShq3iT+oUYKlhoFo6AoimnaBu2BFotWrVpQKZX4jG0qSRvyPmkrRuojEB8hrU2TgkFU1IvvmFwSP3PNhL1jve7t7d4+roHJzM7sTubz/f3mN7OTu6ys0z+ZqYBHYldXV6+IRCI7uV65uLj4cigU6pdtbs2X4cvLyyuAVgKHPB5P0+Dg4Ihb4b0SDNBzZHkpLyMfLisre7OiouKCuDZXXC7Dq9HgCaJ93cLCwrd4xlaEyFe7z6l1CeEVUAGEaOb6OCI8Ul9fn6Noc2xRK7wEFMFwezgcHsML7qS8HDPkDU7Kk4WXbMUUdhMLDpNukJVOy/XCRzmx/LXEg0NMhX2IUJJR8BIWEW4lfYMIr9XU1KyS9XbPU7K8Eg54H+n+2dnZY8SDzXhCrrLdjmXD4BVweZSDTIdxBGhkZfAp2mxVNANeAq5CgNenp6e/RoQ6WWmn3Ez4KCdT4VJE2E88OFhVVXVNRsFLWES4kRenTxGhDU8okvVW5qZbPg7OgwhrSEcIii9UVlbGv0/E3W7uZbrhozTAi+3xo/Pz88fxgqaGhoaAuZjqvVsCrxhKAfHg2ampqaNMh7WIktbtstXwUocLAX8bAYZJt8hKs3O7wEvOKxEhRDzoJV0uK83K7QYvOas4XBnBC96ora0tlJVG53aFz8IDvKR7ZmZmjiHCFs4Yz84YeAXoGYiwiT3COFPhocbGxmxFW0pF21o+ngoBzqXulcnJyVH2B7fHt+u5dgy8hEOEi9kf7MULPmGPcL2s15M7Dl4BeR17hCHiwQecIVyiqNdcdDJ8FBJPuI0zhFFE2IEnnKeZnBsdD78E60eEB/EEERRb6urqztQiglvgJetZFJ4WyyNecG8wGEzIl7BR9ui0HC84Hy/YNTQ09CUiVP/f+F0JL2ERYTUi9BAPPmR5vErWy9zV8BISEW5mefyCePAOK8NFst4vCxmQi9flu+bm5u5AhBeLi4ufzCT4qH3xghUUNkxMTEQywu1VvHqRurGMg+dVeZh0E588eS9j3B7gE7h8y8DAQBtlYXnX7PBUPPtkFaBh0uN+v79EWFuCi1bXWh7If+HbkZOTs6W7uzt8UorY326EFy7d5vP5Wvr6+k7E4sZeuQ3+gNfrbWJeD8diql+5Ah4XHyWYNTOnu9Ux1WsdvdQB/T3pvoKCgiuSBRdyONXyfwD9XCAQeL6rq+tvdbueutZp8BGQdjKvg8zrn06Nl/gOJ8F3slZvIIIfTYykvdX28Lj3YYJZE3P6Y+1Y2u60LTzQ46SNuPdebSjJ32XHaP8zc/rhoqKiy8wEF1LZyfL/YOntzOutvb29vydvx+SfsBwe4AWG/RbQTwA9lTyC/icshQe8nz34eiL4V/oR9D9pCTzQI6T1zOlB/UNP/cm0BjyAv8PSd5eWll5tNbiQLl2W/w3wZwoLC19qbW2d6e9XfpUndQvq7cFUeIBnGdireXl5T3V0dPyid5BmPWcaPOB7OEXZyCnKhFmDT7Vfw+GB/kgcKODan6U6OLOfNwwe6CMMtpnv4e03e9BG9W9EtP8R8Ac4UFjtJHAhoG7LA/wXaVt+fv629vb2P42yRjr7SRoe4HleMXdlZ2dv7unp+SGdgzX6byUFD3jX0kHhmNEDsaI/rfCfAy6+VHzIikGa9TcTwgM8SdrEsrWbPPr/LbMGYkW/y9Eedx6XAwD0V9bqx4jgJezB33cjuGCN+XA/H94RXwFZmZub+25nZ+e0FON07kIF/gNgMMuQScW06gAAAABJRU5ErkJggg==";
	private String pause = "image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADwAAAA8CAYAAAA6/NlyAAAAAXNSR0IArs4c6QAAATtJREFUaAXtm7ENgzAURG0LZYrsQpWCNTJY1qBIxS6ZIrJE/CVEwRXxtyyK42iA0+f4d4+WOE3TPef8CiGM67reyrnLEWP8FqNlGIbnPM+fGtMzdkkWtgR99Axr4czPfLcya/KGM3ZJZZOxapv2IY+/Z7ZlozH1JnvcwuPvmT2+p+be/I3wpQ4FZsctwiJM1oA+aTKgEEeEoRIyQYTJgEIcEYZKyAQRJgMKcUQYKiETRJgMKMQRYaiETBBhMqAQR4ShEjJBhMmAQhwRhkrIBBEmAwpxRBgqIRNEmAwoxBFhqIRMEGEyoBBHhKESMkGEyYBCHBGGSsgEESYDCnFEGCohE0SYDCjEuR7h7YcqaKKX4PH3zLbsZ/5GeGl52PGMx98z61hhH12S/SpXkr97t2t+5mv+++v+XJyxyw8EDFtv7gaXeAAAAABJRU5ErkJggg==";
	private String fullscreenIn = "image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAD8AAAA/CAYAAABXXxDfAAAAAXNSR0IArs4c6QAABeZJREFUaAXtmmtoHFUUgLu78VHij0R8III1m1TE1hdi/ySKbbPJJmmaVJuKWkwqiI9CoH/sLyEIgiBCUSg0gtD6+pGatFKbd6wIQQ34ABFFk6CY+KAaY01Dkk3W74Sd7SbZ6d7Nnt25oR0Y5s6dO+ee75xznzPr1l0+Lk0L+GzGDoVCB9GvkbNAQc//kNFeVFT0Ymtr65zIy1MQmhUR5eXl+6LR6CvKwg+Ojo6eR+ZLItevLFxT3HZNYY4sDBp20tbC+3y+Lx0lla9XO/KshS8tLX0dA3Q7imbjai18S0tLJC8vrw4DnM4GuMi0Fl6U6+zsnCkoKNhF8pTcax9WwwtsW1vbbGFh4SMkT15y8I4BgsFgA02gQ9MA1nvegZWJCZ3gHu7VImDNwIsRBgcHb+KyWdIax5qBZ8Z3y8LCwhmgizXARcaagA+Hw7fS3j9B36AWuMixdm7vQFZUVBRFIpGPud/g5GldrfZ8VVVVMXNx8bg6uBjQWs+znN04NzcnHr9ZFM3GYaXnq6urbwP2DKcxuN/vf4F+4Ug6RrLO87Tx2/H4AOEuw5rpcaCnp+cQ7/iImHleet7kRas8Txu/Q4azdMDxeHNfX98hgcXzUdL7Sb6xpuDx+OZYr36jieKUiQK+H4+vAMUAzTxbNMjFZFnhecbxu/C2hPoNF1M24VkULz8H+OGEvCVJnh2gzGtLMrkh7ycnL+AkvLrSRu8h1Pup/zpDHaKUewbvtqYqPzIy0lNcXOwH+AHKcvH9xtk0PDx8Vt71dPdW2jih/ikevzYVyKKyPt8Cyj+NV98yKe+UqaysLMHAG9gcGWKP4F8n39Penl79WRRJB/wpwI86ypteu7u7JdTj4e6852mbp1N6F0WmHWXcrnhbhq/G1YC7yZR8T+GB+RywWs7zbkoKOM3iyd7e3nfcyqw231N4URqofiJgB5BTSSAi5D9B5/ZekmcZZ3na4SVqzzj/IB4+zZkfy49glMeIjuOJ5TTT1sALFBsWZXj6QwwgHxb24vF2TVjrZTU0NFzD0GQ0AmQKk1XPM4EpRcFmPHkML36UqbLa72cNnjYcYmIhO63rpcfmuo/O7W1tgEzkZWV6S9iGHfCYcjLFrCspKfmZqeU3mSis+a46PKFeTZjLx4X419CYwhJlOzHArxjgK02I1cpShSfUa1GkHfirXBTy8WwnX1/GWXRk6xO0S9Urs9XaPKFeNz8/30YVV6ysZmkOTUAWKCWM4aNLn+T2TmWGx/j8sCm44OH9qfz8/PjqKrfIF2pbXNXV1NQEZ2dnXyU7iGInysrKXpbv4xeKuacI9d10bu9TwnSFKD8GVXd0dPzlLjU3T3xMKgITExPfUZ3smDrHCdrlHuevJSdz+RXwRwGXBYcp+DmmrGHCfXC5LC/u/ZOTkxupOBFc9Kjnr6XjGOZKN6UI9ceJElmSGoHTxiXMK2wBFy5/IBBYL4nlh/TKRMQH7Las6LkZzvYCc4wypqPFP3g8xCzvs+X1eHmfqsPbwTZTR6IBCPVGFD5qCo6RJjhD7KZ84SVosrpThiyQVRjgZFNTU/34+LiE+pucqYy2WBfQf4vHAfd8TF8VvLwEbOXY2NgQ103cms4NpDcvB/xrkWHjYeRBURxw+SPCFPwsO6XbWMhYCy5MKcNeCqVzEOp/cm7v6ur6Np33vChr7HlD5f7A41sZzqwHFx5Nz/9O57aVjwLfGxrK82IqnifMx/H4Q3h8zYCL5VXgkVNHG//Bc1emqYAKPCPB4fr6+oI06/a8uAo8FPdPTU31sTos9JwoDQW04GUecN/MzEx/rrad02B0LaoGH6vhXpa4A7W1tabf2l0Vy8UDbXiJgLunp6cHWAxdnwuATOpQh48pcyeLoVPsBmnOIzLhTPquHyXlNw/1gwjYwl/SW9QFKwpkUub/hUnKgqLMuCja/7n4jYWJAB8Qptmvk89J2zT1w6BH2LlJ698ZzfpNZMWXqOzQyJJVTtOtqaTy8XaUqe6PzPiGkha4nGmHBf4HnDQB+K0Tf/wAAAAASUVORK5CYII=";
	private String fullscreenOut = "image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADwAAAA8CAYAAAA6/NlyAAAAAXNSR0IArs4c6QAAA19JREFUaAXd2j2LE0EYB3B3EwiXRLzOwtYrrNVGFESSqBBDSgux8ETsFT/E4QdQwUZs7EIImOTgEBQt7rRVuGtF7E6SGAIh8f/ETJgku8/ubDa3MzOw7Pvs/ObZyU5m1zllWapWq5u9Xu8NWFupVOpBs9n8IhMdecX0ZcJ2u902HJenlo7rurfa7fZnYbMG7IEVxjm0FWAGu4Q2Hjxts7vj8fiS0PnMO+l0+qbRYAXspA4cx/nh+tSG9ptVsVPQYWIRLhQKZ1CIHdT6Ncy/bmxsPK3X67/D1HRE7H4+ny8lGeGXwD1C27uA6V6/3/9ULpfPBYFXwdZqtePEwIjsHRkH9PnBYPCBQ6+KpeslBgYwK4NpmUNHwaJSD+g2psiKayUGFgVYnHuho2JzuVxRxtK1kvzRGi9i5XVE5yiTyVzHsxNd416Y5+zsdIqsF5YOSM+O0mxBRBrt+hjLQZ0KufT7wM7dxvJObcFUSELLhQ1ankbWF0vna9eGg1B++7nbWD7HCnBYLMGNB6tgjQerYo0GR8EaDUbhN4fDYY4QKsnYNiye01zf26sijAUTJgraaHAUtPFgVbQVYBldqVTO0rpfsgZMQGrTGDl57oel7YmB8RwdcAVbYd9F7tzEwCjUHlewqPsQ5Y/cuUmCHyLK7+OKNPL5C+g7TM84MDviQUOpyOgFMqig5pbGoLiMvfZNcXt4wbXdarV+eR2z7m1BEd4B9G4cWIIgnwym26PR6PW6YX75s2BEhAbJ15FurCPTMHmyYETjW5hMVI+hSKueE9fxLDibzT5BlI/iupgO+bBgetdDQ6U2oVkwRaTRaPy0CR0Itg0dCmwTOjTYFrQSmND0rgezP7RsYlICS2/x2H8kOldEaLCEVXmxpZ09FNgWLNV+INgmbCDYNiwLjoJFF/RA926o5y0dFUufGejeDV0Cr4KlD0h073vPgVfFUhuhpDN6Bo4L+5/Mo9HOacAtkTQBx40VEibSdXHMSc/ddWEFhND4cPQqovoW03dsf4Uhnsdi/0nPnWKxWEcB5r575AqBQvt+9MWdp8s+uqW3whbGdCw5XSC2Me8EoW3AknHy5qFUKl3B4HgT66e94LZgZ2Ba8EPbhJ0De6Ftwy6BBRq/2vTu5xB94/uL3xvTMSanf14fHxJosqhNAAAAAElFTkSuQmCC";
	private String retryImg = "image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAFoAAABaCAYAAAA4qEECAAAAAXNSR0IArs4c6QAACERJREFUeAHtnVuIVVUcxh0zrcksM6vBLMJpxtDsISxTsWmMRqMHoZR66IJgIJQFkVAvUpChD2FBb/mgEImGJERllrfRUqJILK00C1OnLLWyMi2bft+4t545c/Y+a++19uVc/vCxz9lrrf/lO3vWXvdp6Jcj6e7uPg93bgAtoNVDM9dLwMVgsHfl0u+PAhzh816wx8NurrsaGhq6ueZCGrL0AmJlfxxo9zCF6xDgQo6ipBNsAhsg/XMXSitKBwS3goXgB5CW7MHQc2B0RZEV1VkCHATmgG0ga/kUBx4C50eNo1x+dDaA8eB2cFG5/M7SMdYIngQHQd5Ef1FPASfVFXquBZ8BX/7kwzPOyCylCAMDwdPgMMi7HMXBx8GAUrGY3KNsMwiqCueZ6IicB4N3gq9ApckuHO6IGjBlrgcHQoL9JqrO0PwYagIrQwxWStIqHL0sNFgvkXwtoFy1+I+JLqM8GJsGKqGawE0j0RM6NSx40tV6OmSirX+YIpM0jAwAi8j7DhhuUqZC8ozAz3XEthioI9VLuKdm4gbQ1Csh4ItVhwVjw9C7BkwK0F8tt98lkFl0etQb7Ufc6r2uB1fpu4nEJhpj12BgLajuDsA5Fnfw8R6gpqBIvhIYSyyiIXkMFkSy/rxqSQ4RrJqAV0QNOjLRHsmbMWT0Vo7qULXmj0S0V118BBm19iRb//7GPSFI1osvreriBLa2gk/A1x66uB4HeiFp+FPjCEITGOXhFq56MV8OciVGTzQk6wfZCJJsXWhYcwVYBT7mDX+SayzB37EUvA/MAmohVIbg+CKQlHyB4llgYBJsoHcSWA1Og8ykbGx4Nh38l4CHGoCZDfp0Bso6FSMDdkaDt0EmEuoyHmnswnW3+hg654MLQo0nlIjdu8A+kKqEhoMnrgeI3kenXqqZCj4MActAahIYMB5oqNOlLEFZKtVEYFBFCfjzCDjpMsggXUWmz3wlswbtXY0nK5DZJQ3l4Ca+TQFHQKIS1I5+Ag403W8rv6BgBk01tYnzKgdx7C+QaE+3Tzuan7URo98D2yHPU+hozzPJxKqOjoY6R4JEpdR49KNYtCVZTs+tkxzw2/ELa0lAuWkZspSVJQEmcnEb70eB/WWjcJihV+DoneNAt5pwuWpdFAaJb6mTLE571dF834ZTtxY6FvHzr+RvpsrQWrjciUjGqVTq5OLgz9bROKFWhg3J0v1ineRiis98P0s0Xx8uncX47gFyvmKcO8WMWT7Jfpg9ROOIqpAH/Zsxrwt4mv+OWTaxYsSmLv86kHgTLiwI/4keR6arwzKWSfuS9GVl8mSV/CyGr8vKuG/XJ7rdvxHz+jxP8+mYZZMuplmXrKXbBdGaGXkr60hC7O8PSUsraW9/6jC1ebXSPq6s4GlWdzuv8loOHFuuVTdjgY205SCQUBcI7gWbAC3Lvk75AVqdfi9evhnqaXCiZquH8kTHnkgNVu02hThvQmMbGOpWc6C230jZDjdantGz6qYlMGv5hK2VQLLCwE8t6RIyEb0Mbcadte6iLgYMiOhmg3xBWbS4pS4GDIhobZaMK3WiDZkT0dqRGle64hastXK2RGstXF0MGBDRgw3yBWXpWQEflFi/f44BEV2XFBgQ0TZ//jZ/DSmElx8TItrmz9/mRZofFlLwxPaJbkrBx6owIaI1oRpXbHqVcW1WZDkR/a2F53WiDckT0Ta9u/GGdmo+my3R2rYwqOZZNCBARNsccXAh5W8zsFPzWUT0bvC7BRMzLcrWTNH+DIhr9nqzRcT3U30ksqPKwqfcFdUTLdEm8riiBdwz4hauqXKaTwM2or2CuV1BmpsfE5I0SRt08JLpDzA7NwHl2RHYXGjKaEA+/VCZ7B3MM699fIMknQ9kK/P7KK7f6MsALNuesqhdsVq9WZciBvxWh397qf8h5vVSyr0B2RX9YsT/m0FHYnGguCY2C4U9RHCgIzR92cyHZCY3UKxzRF1IxbVCCHomKD7JoZN77slGaSNwcaKBtiYneZBK2IMZOQ1fJ4AToJRs4qZOu3ErKNXhrS7kZ5Tknmz5CPQiD5ONJGpXsTtBYS1tutfBLzp+2EQ2kMk52bVwjMRjEHfKhOGCPOv5rOFhd4LCaj0YZRixrSkgL+rHDyjgjmyUVdVRP8SjMZ0HgIv97jog1t2QA8qq5fCqicRi2/NFRS9Z7a7+QBOqK/I4NvzWkctqG6vjkZS4m/TAQzm8JSlPPb06budV0AZiT/hSVi2mqeAl4KKKQE2gdJo+0b1ONwgrhCkNFm0Bo8PyOUrTJqSwIzPl9xAP8kunNY4BNwK129NYqqb1MJOZCvyRa1kxJlqaIFtnRmuX0Qh9r2HpInaRvM+Ug+LRu9ByKN5Phg6g3bK1KlpC1xGFZBEViWgVwIA22GunrU7XqjU5RsB3w8HOqIFHqjoKlXvVyFrupVFnF5rO6vN3GJ4OybGW0EV+ov0oMahqZDLI85l2vru21+0omBCXZBmPTbQKY/gIlzawGHSDapSVBHUHsR62CS521VFslKpkGveWg+HFaRX6XXu550GwYsqXQLbGRlwPRKEydfkQiyPzxW4Jb3BSQ6yuDpFNk+WfMDYXOPtLL0GP21s4q66wZmpcTIuhJlE5jvYFwP3coFtag7XhfCPI6z+O1MzKy6Ba3is93XctZZgDXA9VojKy7KSEZldsDhwIfrrykkKArUBr/WwXVqLCWLrIuRRMzIKHTCt9gpb9caDdg7r2GpVzITpQSwNg6r2+B3bQVMusrZ8p0QTfSyBeJ7SrS98KWryrDm7Rn7iGPgX/haXtIMJx73qA664C7IXYf/meC/kf23t6ZlZRU3QAAAAASUVORK5CYII=";

	/**
	 * Leaves every field at its initializer value. The result is the same as passing null to the
	 * JSON constructor.
	 */
	public TutorialConfig() {

	}

	/**
	 * The configuration is read key by key, and each lookup is independent. For example,
	 * {"title":"Intro","width":"960"} yields title "Intro" and width 960, while every other field
	 * keeps its default.
	 */
	public TutorialConfig(JSONObject configuration) {
		// A null configuration skips all lookups instead of throwing. The object then matches one
		// built with the no-argument constructor.
		if (configuration != null) {
			// With org.json, optString returns the fallback when the key is absent or its value is
			// JSON null. Any other value is converted with toString, so a number such as 5 becomes
			// the string "5".
			title = configuration.optString("title", title );
			primaryDesc = configuration.optString("primary_desc", primaryDesc );
			secondaryDesc = configuration.optString("secondary_desc", secondaryDesc );
			primaryButton = configuration.optString("primary_button", primaryButton );
			primaryButtonAlternative = configuration.optString("primary_button_alternative", primaryButtonAlternative );
			// With org.json, optInt returns the fallback when the key is absent or its value
			// cannot be read as a number. A numeric string such as "960" is parsed to 960. A
			// fractional number such as 960.7 is narrowed to the int 960.
			width = configuration.optInt("width", width );
			height = configuration.optInt("height", height );
			// The JSON key is "retry_txt", not "retry_text", so a configuration using the longer
			// spelling leaves the default in place.
			retryText = configuration.optString("retry_txt", retryText );
			video = configuration.optString("video", video );
			thumbnail = configuration.optString("thumbnail", thumbnail );
			play = configuration.optString("play", play );
			pause = configuration.optString("pause", pause );
			// The JSON keys use snake_case while the fields use camelCase. "fullscreen_in" and
			// "fullscreen_out" fill fullscreenIn and fullscreenOut, so keys must match these exact
			// spellings to take effect.
			fullscreenIn = configuration.optString("fullscreen_in", fullscreenIn );
			fullscreenOut = configuration.optString("fullscreen_out", fullscreenOut );
			// Lookups run in field order, but none depends on another. Reordering these lines does
			// not change the result.
			retryImg = configuration.optString("retry_img", retryImg );
		}
	}

	/**
	 * Each getter returns the value resolved at construction: the JSON override if one was read,
	 * otherwise the default.
	 */
	public String getTitle() {
		return title;
	}

	public String getPrimaryDesc() {
		return primaryDesc;
	}

	public String getSecondaryDesc() {
		return secondaryDesc;
	}

	public String getPrimaryButton() {
		return primaryButton;
	}

	/**
	 * Returns the stored int unchanged. The no-argument constructor gives 1280. A JSON "width" of
	 * "abc" also gives 1280, because optInt falls back.
	 */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The returned text may contain newline characters, either from the default or from
	 * "retry_txt". Callers that render it in a single-line control will see those breaks.
	 */
	public String getRetryText() {
		return retryText;
	}

	public String getVideo() {
		return video;
	}

	/**
	 * Like the other image getters, this returns the inline string as stored. No decoding or
	 * validation happens here.
	 */
	public String getThumbnail() {
		return thumbnail;
	}

	public String getPlay() {
		return play;
	}

	public String getPause() {
		return pause;
	}

	public String getFullscreenIn() {
		return fullscreenIn;
	}

	public String getFullscreenOut() {
		return fullscreenOut;
	}

	/**
	 * Returns the image for the retry state, from "retry_img" or the built-in default. It pairs
	 * with getRetryText for the same retry view.
	 */
	public String getRetryImg() {
		return retryImg;
	}

}
