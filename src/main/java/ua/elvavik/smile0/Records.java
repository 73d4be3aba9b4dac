/*
 * Runs a modal screen over a Game canvas that shows a scrolling text or records list, or an
 * on-screen character grid for typing a name or number. createRecords builds the one shared
 * instance, then run_rec, run_glrec, run_list or run_inp sets the background image and mode and
 * enters run(), a loop that repaints until exit() clears cikl_rn. While recordLive() is true the
 * canvas forwards to the static paint, keyPressed and keyReleased; key_kr then sends the current
 * key to key_list or inp_nkey. Local records come from Game, while global records are fetched over
 * HTTP with a hex, XOR-keyed query built from the rcd string table, and the player's name is kept
 * per game mode in the record store named by nrms. Most shared state (key, pause, cikl_rn, inp_s,
 * rcd, rcd1) is static, so the static entry points and the instance loop read the same values.
 */
package ua.elvavik.smile0;

import java.io.InputStream;

public class Records
{
    /**
     * The single instance that every static entry point uses; createRecords leaves it null when
     * the string tables fail to load.
     */
    static Records rc;
    static Game game;
    static int Width;
    static int Height;
    static int Width2;
    static int Height2;
    static MyFont font;
    static MyFont font1;
    static MyFont font_list;
    /**
     * Characters offered on the input grid, copied from rcd[9] for numbers or rcd[7] for letters;
     * grid indexes past its end become a space cell and a delete cell (see icsim).
     */
    char[] dsims;
    /**
     * After inp_start these bound the dsims indexes: 0 and dsims.length-1.
     */
    int inp_st;
    int inp_en;
    int inp_xcur;
    int inp_ycur;
    /**
     * Current list scroll speed in pixels per frame; rpnt moves it toward its target by at most
     * one pixel per frame.
     */
    int l_pix_dy;
    int st_line=1;
    /**
     * List scroll offset in pixels; rpnt keeps it at 0 or more and resets it to 0 once the end of
     * the text has been reached.
     */
    int st_line_pix;
    int list_pix_dy_0;
    int list_pix_dy_1;
    static int x_popl = -1;
    static int w_popl = 3;
    int xsm_popl = 1;
    boolean k_apnt = false;
    static boolean kpush = false;
    /**
     * Cache for test_alfa: -1 not yet tested, 0 no alpha blending, 1 alpha blending works.
     */
    static int tst_alfamem= -1;
    boolean listalka;
    /**
     * Set by key_k once the current key has been handled; keyReleased then clears the key at once,
     * otherwise it sets krl2 so key_kr clears it after its first handling.
     */
    static boolean krl = false;
    static boolean krl2 = false;
    static boolean krl3 = false;
    boolean inp_name = false;
    boolean inp_numb = false;
    boolean global_records = false;
    boolean reverse_shtor = false;
    static String list_glrec;
    /**
     * Last key code from keyPressed or one made from pointer hits; 0 means no key, and negative
     * codes are treated as arrows and soft keys by the switches below.
     */
    static int key;
    static int key_o;
    boolean key_down;
    boolean key_up;
    int key_pnt;
    Image ifn;
    String list_text;
    boolean please_wait = false;
    int[] mas_cur_lst;
    int[][] list_c_koords;
    int n_lst;
    int yShtor;
    int stListY = 0;
    static final int stRecRms = 128+256;
    static final int maxRec = 128*10;
    static final int maxNR = 64;
    /**
     * Each game mode's name takes 64 bytes at offset (mode index + 1) * 64 in spec_rms, so with
     * the 256-byte buffer the first 64 bytes hold no name and mode indexes 0 to 2 fit.
     */
    static final int stNameRec = 64;
    static String nrms = "rnms";
    /**
     * Buffer that is read from and written to the single record of the store named nrms.
     */
    static byte[] spec_rms = new byte[256];
    /**
     * Indexes used here: 0 to 6 build the server URL and query, 7 holds the letters and 9 the
     * digits for the grid, and 8 the XOR key digits.
     */
    static String[] rcd;
    /**
     * Tables used here: [0] game names per mode, [1] and [2] server reply prefixes, [4] and [5]
     * error texts, [6] captions, [7] mode titles.
     */
    static String[][] rcd1;
    static final int CENTER = 3;
    int ht_popl_min=2;
    int ht_popl_max=100;
    int ysm_popl_max=100;
    boolean list_str_u=false;
    boolean list_str_d=false;
    /**
     * Returns the existing instance while both rc and game are set; otherwise builds a new one,
     * and returns null when the string tables could not be loaded, so callers must check the
     * result.
     */
    public static Records createRecords(Game game1,MyFont font1)
    {
if(rc!=null&&game!=null) return rc;
	rc=new Records(game1,font1);
if(rcd==null||rcd1==null) rc=null;
	return rc;
    };
    /**
     * Returns false when no records loop is active, so the caller paints its own screen; otherwise
     * draws the wait screen, the list or the input grid, and exceptions during drawing never leave
     * this method.
     */
    public static boolean paint(Graphics g)
    {
    if(!recordLive()) return false;
    try{
    if(rc.please_wait)
    {
g.setClip(0, 0, Width, Height);
g.setColor(0);
g.fillRect(0, 0, Width, Height);
if(rc.ifn!=null) g.drawImage(rc.ifn,Width2,Height2,Graphics.HCENTER|Graphics.VCENTER);
try{Game.ris_shapka(g);}catch(Exception e){}
g.setClip(0, 0, Width, Height);
// Visible glyph height: the font height less its fsy offset.
int font_h=font.getHeight()-font.fsy;
if(rc.ifn!=null)
{Game.fillRectAlfaF(g, 0,Height2-((font_h+4)>>1), Width, font_h+4, 0, 128);}
font.drawString(g, rcd1[6][5], Width2, Height2-(font_h>>1), Graphics.TOP|Graphics.HCENTER);
            return true;
    }
if(rc.listalka) rc.paint_list(g);
if(rc.inp_name) rc.inp_name_p(g);
}catch(Exception e){}
    return true;
    };
    /**
     * Sets the static screen size and fonts that all drawing code here relies on, then loads the
     * string tables.
     */
    public Records(Game game1,MyFont font_1)
    {
game=game1;
font=font_1;
font_list=font_1;
font1=font_1;
Width = game.getWidth();
Height = game.getHeight();
Width2 = Width>>1;
Height2 = Height>>1;
create_rcd();
    };
    /**
     * Field initializers run before the constructor body, so these read Width and Height as they
     * stood before this constructor set them; inp_start recomputes both before the grid is used.
     */
    int inp_Width=Width/2;
    int inp_Height=Height/2;
    int inp_kx=6;
    int inp_ky=5;
    int dop_inp=2;
    boolean inp_win_u=true;
    int adr_inp=23;
    boolean fist_prs=false;
    boolean main_lp=true;
    boolean pntprs=false;
    static String inp_s="";
    MyFont inp_fnt;
    private final void inp_start()
    {
inp_start(false,null);
}
    private final void crate_dsims(String inp)
    {
if(inp!=null)
{
dsims=new char[inp.length()];
for(int i=0;i<inp.length();i++)
dsims[i]=inp.charAt(i);
}}
    String inp_n;
    /**
     * Chooses the grid size for the character set. Worked on a square area with 26 letters: 28
     * cells (26 plus space and delete), sqr gives 5 columns and 28/5 gives 5 rows, the three-step
     * loop makes it 8 by 2, and the final loop grows it to 8 by 4 so that all 28 cells fit.
     */
    private final void inp_start(boolean numb,String zagl)
    {
inp_Width = Width-4-(Width>>4);
inp_Height = Height-4-(Height>>4);
inp_fnt=font1;
inp_numb=numb;
inp_name=true;
if(inp_numb)
{
inp_st='0';inp_en='9';
crate_dsims(rcd[9]);
inp_n=rcd1[6][0];
inp_st=0;inp_en=inp_st+dsims.length-1;
}
else
{
inp_n=rcd1[6][1];
inp_st='A';inp_en='Z';
crate_dsims(rcd[7]);
inp_st=0;inp_en=inp_st+dsims.length-1;
}
// A non-empty zagl replaces the default caption taken from rcd1[6].
if(zagl!=null&&zagl.length()>0) inp_n=zagl;
// Cell count: every dsims character plus dop_inp extra cells, the space and the delete cell.
int kvo_simv = inp_en-inp_st+dop_inp+1;
inp_kx=sqr(kvo_simv);
if(inp_kx<1) inp_kx=1;
// Caps the column count so that columns as wide as 'W' plus 2 pixels fit the input width.
int mw=inp_fnt.charWidth('W')+2;
if(inp_kx*mw>inp_Width) inp_kx=(inp_Width/mw);
if(inp_kx<1) inp_kx=1;
inp_ky=kvo_simv/inp_kx;
inp_kx=inp_kx*inp_Width*2/(inp_Width+inp_Height);
inp_ky=inp_ky*inp_Height*2/(inp_Width+inp_Height);
if(inp_kx<1) inp_kx=1;
if(inp_ky<1) inp_ky=1;
int dstr=3;
for(int k=0;k<dstr;k++)
{
if(inp_ky>1){inp_kx++;inp_ky--;}
}
// Drops rows while an extra row would stay empty, then adds rows until every cell fits, so
// inp_kx*inp_ky is never below kvo_simv.
while(inp_kx*inp_ky>kvo_simv&inp_ky>1)
{inp_ky--;}
while(inp_kx*inp_ky<kvo_simv)
{inp_ky++;}
inp_xcur=0;inp_ycur=0;
inp_s="";
key=0;
// Draws once at once, before run() starts its loop.
rpnt();
    }
    /**
     * Integer square root rounded down, found by counting upward: 28 gives 5, since 6*6 is 36, and
     * 0 gives 0.
     */
    private final int sqr(int inp)
    {
int otp=0;
for(int cnt=otp;cnt*cnt<=inp;cnt++) {otp=cnt;}
return otp;
    }
    /**
     * In global mode the typed name is sent to the server; otherwise exit() ends the loop and
     * run_inp returns inp_s.
     */
    private final void inp_end()
    {
inp_name=false;
key=0;
if(global_records)
    {end_inp_glrec();return;}
exit();
    }
    /**
     * Moves the cursor with arrows or 2/4/6/8, wrapping at the edges; 5, -5 or -6 types the cell
     * under the cursor or deletes, and -7 or # trims trailing spaces and ends input only if text
     * remains.
     */
    private final void inp_nkey()
    {
boolean left=false;boolean right=false;boolean up=false;boolean down=false;
switch(key){
case -4:case '6':inp_xcur++;right=true;break;
case -3:case '4':inp_xcur--;left=true;break;
case -2:case '8':inp_ycur++;down=true;break;
case -1:case '2':inp_ycur--;up=true;break;
}
if(inp_xcur<0) inp_xcur=inp_kx-1;
if(inp_xcur>=inp_kx) inp_xcur=0;
if(inp_ycur<0) inp_ycur=inp_ky-1;
if(inp_ycur>=inp_ky) inp_ycur=0;
// Cell index: inp_en+1 is the space cell, inp_en+2 the delete cell, and higher indexes are blank
// cells at the end of the last row.
int simv=inp_st+inp_xcur+inp_kx*inp_ycur;
// A blank cell is left for a valid one according to the direction. Example with 28 cells on 8 by
// 4: moving left from column 0 of the last row gives 25+2-24 = 3, which is cell 27, the delete
// cell.
if(simv>inp_en+dop_inp)
{
if(right) {inp_xcur=0;}
if(down) {inp_ycur=0;}
if(up) {inp_ycur=inp_ky-2;}
if(left) {inp_xcur=inp_en-inp_st+dop_inp-inp_kx*(inp_ky-1);}
}
if(key=='5'|key==-6|key==-5)
{
// An index past inp_en whose character is not a space is the delete cell, which removes the last
// typed character.
if(simv>inp_en&icsim(simv)!=' ')
    {
if(inp_s!=null&&inp_s.length()>0) inp_s=inp_s.substring(0,inp_s.length()-1);
}
else
{
int wmm=inp_Width;
// Non-space characters are always appended; a space only in letter mode and only after at least
// one character.
if(!inp_numb&inp_s.length()>0|icsim(simv)!=' ')
{
// When the text plus two spaces is wider than the input area, or already 22 characters long, the
// last character is replaced instead of the text growing.
if(inp_s!=null&&inp_s.length()>0&&(font1.stringWidth(inp_s+"  ")>wmm||inp_s.length()>=22))
{inp_s=inp_s.substring(0,inp_s.length()-1);}
inp_s=inp_s+icsim(simv);
}
    }}
if(key==-7|key=='#')
{
while(inp_s.length()>0&&inp_s.charAt(inp_s.length()-1)==' ') inp_s=inp_s.substring(0,inp_s.length()-1);
if(inp_s.length()>0) inp_end();
return;
}}
    /**
     * Maps a cell index to a character: dsims entries first, then a space at dsims.length, then
     * '<', which inp_name_p draws as 'C'.
     */
    private final char icsim(int simv)
    {
return simv<dsims.length?dsims[simv]:simv==dsims.length?' ':'<';
}
    final int stLine = 1;
    /**
     * Draws t centred; with inp true it sits in a green box with a black and green frame,
     * otherwise the top band behind it is shaded. Returns the y just below the box plus 4 for the
     * next element.
     */
    private final int inp_name_str(Graphics g,String t,int y,boolean inp)
    {
int inp_n_w=inp_fnt.stringWidth(t);
if(inp_n_w<Width/3) inp_n_w=Width/3;
int inp_n_x=(Width-inp_n_w)>>1;
int dyh=1;
int sh=inp_fnt.getHeight()-inp_fnt.fsy+2;
if(inp)
{
g.setColor(41,138,25);
int nsx=5;
g.setClip(0, 0, Width, Height);
dyh=(sh+2-(inp_fnt.getHeight()-inp_fnt.fsy))>>1;
sh=sh+1;
if(Width>=240) sh+=1;
g.fillRect(inp_n_x-nsx, y, inp_n_w+10-1, sh+2);
g.setColor(0);
g.drawRect(inp_n_x-nsx-1, y-1, inp_n_w+10-1-1+2, sh+2-1+2);
g.drawRect(inp_n_x-nsx-3, y-3, inp_n_w+10-1-1+6, sh+2-1+6);
g.setColor(49,255,0);
g.drawRect(inp_n_x-nsx-2, y-2, inp_n_w+10-1-1+4, sh+2-1+4);
}
else
{
sh=sh+1;
if(Width>=240) sh+=1;
Game.fillRectAlfaF(g,0,0,Width,(dyh+y)*2+sh,0,128);
}
g.setColor(255,255,255);
font1.drawString(g,t,(Width-inp_fnt.stringWidth(t))>>1,y+dyh,Graphics.TOP|Graphics.LEFT);
return y+sh+4;
    }
    /**
     * Lays out the caption, the typed text and the grid; ris_m_fon returns false, so the soft key
     * captions rcd1[6][2] and rcd1[6][3] are drawn in the bottom corners.
     */
    private final void inp_name_p(Graphics g)
    {
if(!ris_m_fon(g,59,57,true))
{
int oshh=font1.getHeight();
try{
String done=rcd1[6][3];
String sel=rcd1[6][2];
font1.drawString(g, sel, 4,Height-oshh-3,Graphics.TOP|Graphics.LEFT);
font1.drawString(g, done, Width-inp_fnt.stringWidth(done)-3,Height-oshh-3,Graphics.TOP|Graphics.LEFT);
}catch(Exception e){}
}
g.setClip(0, 0, Width, Height);
int iWidth=inp_Width;
int iHeight=inp_Height;
int simv=inp_st;
int sw=inp_fnt.charWidth('\u0429');
int sh=inp_fnt.getHeight()-inp_fnt.fsy+2;
sw=sw+1;
if(Height<176)
	sh=sh+1;
int dop_y=sh+sh+sh+4+4;
// Cell sizes that would fill the free area; a cell is never made smaller than one glyph plus
// padding.
int nsw=(iWidth-8-sw)/inp_kx;
int nsh=(iHeight-dop_y-sh-4-sh)/inp_ky;
int osh=sh;
if(sw<nsw) sw=nsw;
if(sh<nsh) sh=nsh;
int spx;
spx=(Width-inp_kx*sw)>>1;
int spy=dop_y+((Height-dop_y-sh-4-inp_ky*sh)>>1);
if(spy<dop_y) spy=dop_y;
int sw2=sw>>1;
int smy=1;
int nsmy=(sh-osh)>>1;
if(smy<nsmy) smy=nsmy;
int i2Width=inp_kx*sw;
int i2Height=inp_ky*sh+smy;
int flx=spx;
int fly=spy;
int yff=1;
int dh=(fly-3)>>1;int i=(dh-font1.getHeight())>>1;
if(dh<font1.getHeight()+yff+5) dh=font1.getHeight()+yff+5;
if(fly<dh+2) fly=dh+2;
inp_name_str(g,inp_n,yff,false);
yff=inp_name_str(g,inp_s,dh,true);
g.setClip(0, 0, Width, Height);
int inp_kyf=inp_ky;
// If all rows do not fit below the text box, only inp_kyf rows are shown and yst scrolls them to
// keep the cursor row visible.
int rsh = (Height-osh-yff-4)/inp_ky;
int fact_razm = (Height-osh-yff-4);
if(rsh<sh&fact_razm<i2Height)
{
inp_kyf=fact_razm/sh;
i2Height=inp_kyf*sh+smy;
rsh = fact_razm/inp_kyf;
}
// Adds up to 3 pixels of row padding when the rows have room for it.
if(rsh>sh+1) {sh++;if(rsh>sh+1) {sh++;}if(rsh>sh+1) sh++;i2Height=inp_kyf*sh+smy;}
flx-=sw2;
i2Width+=sw2+sw2;
fly-=smy>>1;if(fly<yff+5) fly=yff+5;
// Centres the grid between the text box and the soft key line, replacing the value set just above.
fly=yff+((Height-yff-osh-2-i2Height)>>1);
spy=fly+(smy>>1);
// Uses real alpha when test_alfa found it works, otherwise the line-pattern shading.
if(test_alfa()) Game.fillRectAlfaF(g, flx, fly, i2Width, i2Height, 0, 128);
else fillRectAlfaM1(g, flx, fly, i2Width, i2Height, 0, 128);
g.setColor(255,255,255);
g.drawRect(flx, fly, i2Width-1, i2Height-1);
if(Width<176) smy++;
int xc1,yc1,wc1,hc1;
g.setClip(0, 0, Width, Height);
// first visible row, so that the cursor row stays on screen
int yst=0;
for(int ia=0;++ia<5&inp_ycur>yst+inp_kyf-1;) yst++;
spy-=yst*sh;
for(int y=0;y<inp_ky;y++)
{
for(int x=0;x<inp_kx;x++)
           {
if(y>=yst&y-yst<inp_kyf)
{
xc1=spx+x*sw;
yc1=spy+y*sh;
wc1=sw;hc1=sh;
// A tap on a cell moves the cursor there and makes a select key; krl2 makes key_kr clear it after
// one use.
if(Game.test_pnt_clik(xc1,yc1,wc1,hc1))
{
inp_xcur=x;
inp_ycur=y;
key='5';
krl2=true;
Game.a_pnt=false;
}
if((x==inp_xcur)&(y==inp_ycur))
{
g.setColor(0,0,0);
g.drawRect(xc1, yc1, wc1-1, hc1-1);
g.setColor(49,255,0);
g.drawRect(xc1+1, yc1+1, wc1-1-2, hc1-1-2);
                }
char ch=icsim(simv);
if(ch=='<') ch='C';
font1.drawChar(g,ch,x*sw+spx+((sw-(font1.charWidth(ch)-font1.fsx))>>1),y*sh+spy+smy,Graphics.TOP|Graphics.LEFT);
                }
simv++;
// Stops after the delete cell, so the rest of the last row stays blank.
if(simv>inp_en+2) break;
}}
    }
    /**
     * Maps the pointer to keys: the bottom-left third gives '5', the bottom-right third '#', and a
     * tap in the list body '5', which closes the list. Regions are only tested once a press has
     * been seen.
     */
    private final void key_pnt()
    {
try{
if(Game.pnt_pressed) fist_prs=true;
if(fist_prs)
{
int niz=font1.getHeight()+4;
int verh=font1.getHeight()+4;
int hgh=Height-niz-verh;
int i=hgh>>1;
if(listalka&&Game.test_pnt_clik(0,verh,Width,Height-niz-verh))
{key='5';keyPressed(key);}
if(Game.test_pnt_prs(0,Height-niz,Width/3,niz))
{key='5';keyPressed(key);}
if(Game.test_pnt_prs(Width-Width/3,Height-niz,Width/3,niz))
{key='#';keyPressed(key);}
}
// On release the key is cleared if already handled, or krl2 is set so it is cleared after one
// handling; the repeat delay is reset too.
if(Game.pnt_released)
{
if(krl)
{key=0;
}
else
{
krl2=true;
}
pause=0;
krl3=false;
}
}catch(Exception e){}
    }
    /**
     * Fills the screen with the background image, or a solid colour when there is none; returns
     * false.
     */
    final boolean ris_m_fon(Graphics g,int n_spr2,int n_spr3,boolean ris_fon)
    {
g.setClip(0,0,Width,Height);
g.setColor(215,42,80);
if(ris_fon)
{
if(ifn!=null)
{
g.drawImage(ifn,0,0,Graphics.TOP|Graphics.LEFT);
}
else
g.fillRect(0,0,Width,Height);
}
return false;
    }
    // hex encoding with a running XOR key taken from rcd[8]
    static String str_to_hex(String inp)
    {
// Cyrillic characters from U+0410 up are moved down by 848 to fit a byte, as in windows-1251.
// Example with key start 3 and step 1: "A" is 0x41, XOR 3 gives 0x42, written "42", and the next
// character uses key 4.
if(inp!=null&&inp.length()>0)
{
char[] otp_c=new char[inp.length()*2];
byte xro=0;
byte xro_d=1;
try{
// The key start and step are the first two digit characters of rcd[8]; if these are missing, 0 and
// 1 are used.
xro=(byte)(rcd[8].charAt(0)-'0');
xro_d=(byte)(rcd[8].charAt(1)-'0');
}catch(Exception e){}
int sim,j,mlh,sth;
for(int i=j=0;i<inp.length();i++)
{
sim=inp.charAt(i);
if(sim>=848) sim-=848;
if(sim>255) sim=255;
// XOR in byte arithmetic, then brought back to 0..255 for the two hex digits.
sim=(byte)((byte)sim^xro);
if(sim<0) sim+=256;
xro+=xro_d;
sth=sim>>4;
mlh=sim-(sth<<4);
if(sth<10)
otp_c[j]=(char)(sth+'0');
else
otp_c[j]=(char)(sth-10+'A');
j++;
if(mlh<10)
otp_c[j]=(char)(mlh+'0');
else
otp_c[j]=(char)(mlh-10+'A');
j++;
}
return new String(otp_c);
}
return "";
    }
    /**
     * Reverses str_to_hex but takes its key from digits 2 and 3 of rcd[8]. Accepts either letter
     * case, counts any other character as 0, ignores an odd trailing character, and moves bytes
     * from 0xC0 up by 848 back to Cyrillic.
     */
    static String hex_to_str(String inp)
    {
if(inp!=null&&inp.length()>0)
{
char[] otp_c=new char[inp.length()>>1];
byte xro=0;
byte xro_d=1;
try{
xro=(byte)(rcd[8].charAt(2)-'0');
xro_d=(byte)(rcd[8].charAt(3)-'0');
}catch(Exception e){}
int j;
char stc,mlc;
int st,ml,sim;
for(int i=j=0;i<otp_c.length;i++)
{
stc=inp.charAt(j);
j++;
mlc=inp.charAt(j);
j++;
st=0;
if(stc>='0'&&stc<='9') st=stc-'0';
if(stc>='a'&&stc<='f') st=stc+10-'a';
if(stc>='A'&&stc<='F') st=stc+10-'A';
ml=0;
if(mlc>='0'&&mlc<='9') ml=mlc-'0';
if(mlc>='a'&&mlc<='f') ml=mlc+10-'a';
if(mlc>='A'&&mlc<='F') ml=mlc+10-'A';
sim=(st<<4)+ml;
sim=(byte)((byte)sim^xro);
if(sim<0) sim+=256;
otp_c[i]=(char)sim;
xro+=xro_d;
if(otp_c[i]>='\u00c0')
    otp_c[i]+=848;
}
return new String(otp_c);
}
return "";
    }
    /**
     * With a stored name it asks the server for the table at once; without one it opens name
     * input, whose end leads through inp_end to end_inp_glrec.
     */
    private final void gl_rec()
    {
create_rcd();
if(rcd==null) return;
global_records=true;
String nam="";
try{nam=load_name();}catch(Exception e){}
if(nam==null||nam.length()<=0)
{
inp_start();
}
else
{
String tt=ask_server(nam,false);
int err=test_errors(tt);
if(err==0)
{
list_glrec=text_for_list(tt);
global_records=true;
n_lst=8;
re_listalka();
rpnt();
}
else
{
if(err==1)
list_text=""+((char)0x0d)+rcd1[4][0];
else
list_text=""+((char)0x0d)+rcd1[5][0];
n_lst=9;
re_listalka();
rpnt();
// Error 1 clears the stored name, so the next visit asks for a name again.
if(err==1) save_name("");
}
}    }
    /**
     * Sends the typed name with the registration prefix rcd[2] and stores the name only when the
     * server reports success.
     */
    private final void end_inp_glrec()
    {
String nam=inp_s;
String tt=ask_server(nam,true);
int err=test_errors(tt);
if(err==0)
{
save_name(nam);
list_glrec=text_for_list(tt);
global_records=true;
n_lst=8;
re_listalka();
rpnt();
}
else
{
if(err==1)
    list_text=""+((char)0x0d)+rcd1[4][0];
    else
    list_text=""+((char)0x0d)+rcd1[5][0];
n_lst=9;
re_listalka();
rpnt();
}
    }
    /**
     * Loads each table once; any failure leaves both null, which makes createRecords return null.
     */
    private final void create_rcd()
    {
try{
if(rcd==null)
rcd=Uni.uni.sorter(Uni.uni.load_string("rcd"),font1,10000,false);
if(rcd1==null)
rcd1=Uni.uni.load_mmstring("rcd1");
}catch(Exception e){rcd=null;rcd1=null;}
    }
    // 0 - ok, -1 - no answer, 1.. - index of the matched error text, 10/20 - unknown error
    private final int test_errors(String text)
    {
try{
if(text!=null&&text.length()>0)
{
// Replies are upper-cased before comparison, so the prefixes in rcd1[1] and rcd1[2] must be upper
// case to match.
String txt_cm=small_to_big(text);
String[] stvar=rcd1[1];
String srt;
boolean odinak;
int ist;
for(int i=0;i<stvar.length;i++)
    {
srt=stvar[i];
odinak=true;
for(int j=0;j<srt.length();j++)
{
if(j>=txt_cm.length()||txt_cm.charAt(j)!=srt.charAt(j))
{
odinak=false;
break;
}}
if(odinak)
{
// Prefix rcd1[1][0] means success; prefix rcd1[1][1] means an error, whose text is found by
// skipping to the first capital letter and matching rcd1[2].
if(i==0)
return 0;
if(i==1)
{
try{
ist=srt.length();
for(int j=srt.length();j<txt_cm.length();j++)
{
if(txt_cm.charAt(j)>='A'&&txt_cm.charAt(j)<='Z'){ist=j;break;}
}
stvar=rcd1[2];
for(int ii=0;ii<stvar.length;ii++)
{
srt=stvar[ii];
odinak=true;
for(int j=0;j<srt.length();j++)
{
if(j+ist>=txt_cm.length()||txt_cm.charAt(j+ist)!=srt.charAt(j))
{odinak=false;break;}
}
if(odinak)
    {
return ii+1;
}
}
return 10;
}catch(Exception e){}
return 20;
}
}
}
}
else
{
return -1;
}
}catch(Exception e){return -1;}
// No known prefix matched.
return 20;
    }
    private final String small_to_big(String inp)
    {
char[] ch;
try{
ch=new char[inp.length()];
for(int i=0;i<ch.length;i++)
{
ch[i]=inp.charAt(i);
if(ch[i]>='a'&&ch[i]<='z')
{
ch[i]=(char)(ch[i]-'a'+'A');
}}
return new String(ch);
}catch(Exception e){}
return inp;
    }
    /**
     * Turns each '/' of the server reply into the carriage return that the list texts here use as
     * a line break.
     */
    private final String text_for_list(String inp)
    {
char[] ch;
try{
ch=new char[inp.length()];
char cr=(char)0x0d;
for(int i=0;i<ch.length;i++)
{
ch[i]=inp.charAt(i);
if(ch[i]=='/') ch[i]=cr;
}
return new String(ch);
}catch(Exception e){}
return "";
    }
    /**
     * Sums the first 10 record scores; a score that cannot be read counts as 0.
     */
    private final String ask_server(String name,boolean fist)
    {
int[] tmpr=new int[10];
int score=0;
for(int i=0;i<tmpr.length;i++)
{
try{
    tmpr[i] = Game.in_records_score(i);
}catch(Exception e){}
score=score+tmpr[i];
}
return ask_server(name,fist,score);
}
    /**
     * Builds the query from rcd[1] (or rcd[2] when fist is true), the top count 10, the name and
     * score fields and the game name rcd1[0][game_mode-1], joined by rcd[6], hex-encodes it and
     * appends it to rcd[0]. Returns null on any failure, which test_errors maps to -1.
     */
    private final String ask_server(String name, boolean fist, int score)
    {
String sturl = rcd[0];
String rgrf = rcd[1];
if (fist) rgrf = rcd[2];
String namf = rcd[3];
String scorf = rcd[4];
String gamef = rcd[5];
final int top = 10;
String zapt = rcd[6];
String URL = sturl + str_to_hex(rgrf + top +zapt+ namf + name + zapt +
scorf + score + zapt + gamef + rcd1[0][Game.game_mode - 1]);
please_wait = true;
// cikl_rn is held true during the request so that paint treats the screen as active and draws the
// wait screen; the old value is restored afterwards.
final boolean crn = cikl_rn;
cikl_rn = true;
try
{
byte[] tt = NetOpenConnection(URL);
please_wait = false;
cikl_rn = crn;
char[] ct = new char[tt.length];
for (int i = 0; i < ct.length; i++)
{
int sm = tt[i];
// Bytes are turned into characters the same way as in load_name.
if (sm < 0) sm += 256; if (sm >= 0xc0) sm += 848;
ct[i] = (char)sm;
}
String s = new String(ct);
// the answer is hex-encoded unless it contains letters beyond 'f' or spaces
boolean koding = true;
for (int i = 0; i < ct.length; i++)
{
char c = ct[i];if ((c >= '0' & c <= '9') | (c >= 'a' & c <= 'f') |
(c >= 'A' & c <= 'F'))
{
koding = true;
}
else if ((c > 'f' & c <= 'z') | (c > 'F' & c <= 'Z') | (c ==
' '))
{
koding = false; break;
}
}
// A reply read as hex is decoded with hex_to_str; otherwise it is used as plain text.
if (koding) s = hex_to_str(s);return s;
}
catch (Exception e)
{
please_wait = false; cikl_rn = crn; return null;
}
    }
    /**
     * Reads until end of stream into a buffer that starts at 2048 bytes and grows by 1024, and
     * returns a copy of exactly the bytes read, or null on any error.
     */
    static byte[] NetOpenConnection(String URL)
    {
int i=0;
byte[] data = new byte[2*1024];
HttpConnection h=null;
InputStream is=null;
try{
h = (HttpConnection)Connector.open(URL,Connector.READ,true);
is = h.openInputStream();
for (;;)
{
int ch=is.read();if(ch==-1) break;
data[i]=(byte)ch;
i++;
if(i>=data.length)
{
byte[] data_tmp=data;
data=new byte[data_tmp.length+1024];
System.arraycopy(data_tmp, 0, data,0, data_tmp.length);
}}
is.close();
h.close();
int len=i;
byte[] bs=new byte[len];
System.arraycopy(data,0,bs,0,len);
return bs;
}catch(Exception e){}
try{is.close();}catch(Exception e){}
try{h.close();}catch(Exception e){}
return null;
    }
    /**
     * Builds the list text: a centred header rcd1[6][4], the mode title from rcd1[7] cut before
     * its first digit after position 2, then one line "N. name *score" per local record, or the
     * stored name and the server list in global mode.
     */
    final String create_records_list()
    {
String otp="";
char cr=(char)0x0d;
otp+= cr+"|"+rcd1[6][4]+cr;
otp+= cr;
String tt1="";
try{
if (rcd1.length > 7 && rcd1[7] != null && rcd1[7].length > 0 &&
rcd1[7][0] != null)
{
tt1 = new String(rcd1[7][Game.game_mode]); if (tt1 != null && tt1.length() > 2)
for (int j = 2; j < tt1.length(); j++)
{
if (tt1.charAt(j) >= '0' && tt1.charAt(j) <= '9')
{
tt1 = tt1.substring(0, j); break;}}
}
}catch(Exception e){}
otp+="|"+tt1+cr+cr;
if (!global_records)
{
int sw2=Width2;
try{
// With a null Graphics, print_records_line draws nothing and only returns the x where the score
// column starts; names must end two spaces before it.
sw2=print_records_line(null,font_list,"",0,0)-st_list_x;
sw2-=font_list.stringWidth("  ");
}catch(Exception e){}
int sw3=sw2-(font_list.stringWidth("..."));
int i;
int[] tmpr=new int[Game.kvo_records()];
String[] tmpn=new String[tmpr.length];
for(i=0;i<tmpr.length;i++)
{
tmpn[i]=(i+1)+". ";
try{
tmpn[i]+=Game.name_level(i);
}catch(Exception e){};
if(tmpn[i]!=null)
{
int w=0;
// Too wide a name is cut where the summed character widths reach the width left for the text plus
// "...".
if(font_list.stringWidth(tmpn[i])>sw2)
{
loop1:
for(int h=0;h<tmpn[i].length();h++)
{
w+=font_list.charWidth(tmpn[i].charAt(h));
if(w>=sw3)
    {
tmpn[i]=tmpn[i].substring(0,h)+"...";
break loop1;
}
}
}
}
try{
// Falls back to the record holder's name, then to "---".
if(tmpn[i]==null||tmpn[i].length()<=0)
{tmpn[i]=Game.in_records_name(i);}
}catch(Exception e){}
if(tmpn[i]==null||tmpn[i].length()<=0) tmpn[i]="---";
try{
tmpr[i] = Game.in_records_score(i);
}catch(Exception e){}
}
int tmp_n,rsc;
String rsct;
for(int j=0;j<tmpr.length;j++)
{
tmp_n=j;i=tmpr[j];
if(tmp_n>=0)
{
String tt=tmpn[tmp_n];
rsc=tmpr[tmp_n];rsct=""+rsc;
// Pads the score to five digits: 42 becomes "00042".
if(rsc<10000) rsct="0"+rsct;
if(rsc<1000) rsct="0"+rsct;
if(rsc<100) rsct="0"+rsct;
if(rsc<10) rsct="0"+rsct;
tt+=" *"+rsct;
otp+=tt+cr;
tmpr[tmp_n]=-1;
}
}
}
else
{
otp+="|"+load_name()+cr+cr+list_glrec;
}
return otp;
    }
    /**
     * Builds the same text as create_records_list, step for step.
     */
    final String create_records_list21()
    {
String otp="";
char cr=(char)0x0d;
otp+= cr+"|"+rcd1[6][4]+cr;
otp+= cr;
String tt1="";
try{
if (rcd1.length > 7 && rcd1[7] != null && rcd1[7].length > 0 &&
rcd1[7][0] != null)
{
tt1 = new String(rcd1[7][Game.game_mode]); if (tt1 != null && tt1.length() > 2)
for (int j = 2; j < tt1.length(); j++)
{
if (tt1.charAt(j) >= '0' && tt1.charAt(j) <= '9')
{
tt1 = tt1.substring(0, j); break;}}
}
}catch(Exception e){}
otp+="|"+tt1+cr+cr;
if (!global_records)
{
int sw2=Width2;
try{
sw2=print_records_line(null,font_list,"",0,0)-st_list_x;
sw2-=font_list.stringWidth("  ");
}catch(Exception e){}
int sw3=sw2-(font_list.stringWidth("..."));
int i;
int[] tmpr=new int[Game.kvo_records()];
String[] tmpn=new String[tmpr.length];
for(i=0;i<tmpr.length;i++)
{
tmpn[i]=(i+1)+". ";
try{
tmpn[i]+=Game.name_level(i);
}catch(Exception e){};
if(tmpn[i]!=null)
{
int w=0;
if(font_list.stringWidth(tmpn[i])>sw2)
{
loop1:
for(int h=0;h<tmpn[i].length();h++)
{
w+=font_list.charWidth(tmpn[i].charAt(h));
if(w>=sw3)
    {
tmpn[i]=tmpn[i].substring(0,h)+"...";
break loop1;
}
}
}
}
try{
if(tmpn[i]==null||tmpn[i].length()<=0)
{tmpn[i]=Game.in_records_name(i);}
}catch(Exception e){}
if(tmpn[i]==null||tmpn[i].length()<=0) tmpn[i]="---";
try{
tmpr[i] = Game.in_records_score(i);
}catch(Exception e){}
}
int tmp_n,rsc;
String rsct;
for(int j=0;j<tmpr.length;j++)
{
tmp_n=j;i=tmpr[j];
if(tmp_n>=0)
{
String tt=tmpn[tmp_n];
rsc=tmpr[tmp_n];rsct=""+rsc;
if(rsc<10000) rsct="0"+rsct;
if(rsc<1000) rsct="0"+rsct;
if(rsc<100) rsct="0"+rsct;
if(rsc<10) rsct="0"+rsct;
tt+=" *"+rsct;
otp+=tt+cr;
tmpr[tmp_n]=-1;
}
}
}
else
{
otp+="|"+load_name()+cr+cr+list_glrec;
}
return otp;
    }
    final void re_listalka() {re_listalka("");}
    /**
     * Picks the text by n_lst: 8 builds the records list, 9 uses list_text. It is wrapped to the
     * width left after margins and scrollbar, scrolling is reset and the shutter animation
     * restarts; empty text leaves listalka unchanged.
     */
    final void re_listalka(String dop_nm)
    {
boolean no_text=false;
String text=null;
try{
if(n_lst==8)
    {
text=create_records_list();
}
else
    if(n_lst==9)
    {
text=list_text;
}
if(text==null) no_text=true;
else if(text.length()<1) no_text=true;
}catch(Exception e){no_text=true;}
if(!no_text)
{
boolean formsrt;
if(n_lst!=8) formsrt=true;
else formsrt=false;
mas_str=Uni.uni.sorter(text,font_list,Width-st_list_x*2-w_popl-xsm_popl-1,formsrt);
st_line=1;st_line_pix=0;listalka=true;key=0;krl=false;krl2=false;stListY=0;mas_cur_lst=null;
// mark the lines that hold the player's own name
if(n_lst==8&&global_records)
{try{
int na;
String aa=load_name();
if(aa!=null&&aa.length()>0)
{
// Up to two line indexes that equal the stored name, in ascending order, with -1 in unused slots;
// paint_list highlights them.
mas_cur_lst=new int[2];
int i;
for(i=0;i<mas_cur_lst.length;i++) mas_cur_lst[i]=-1;
int ia=0;
for(i=0;i<mas_str.length;i++)
{
String t1=aa;
String t2=st_str(mas_str[i]);
na=0;
if(t1!=null&&t2!=null)
{
if(t1.length()==t2.length())
{
na=1;
loop1:
for(int g=0;g<t1.length();g++)
{
if(t1.charAt(g)!=t2.charAt(g))
{na=0;break loop1;}
}
}
}
else if(t1==null&&t2==null)na=1;
if(na!=0)
{
mas_cur_lst[ia]=i;
ia++;
if(ia>=mas_cur_lst.length) break;
}
}
}
}catch(Exception e){}
}
// The shutter starts half a screen tall and paint_list shrinks it every frame.
yShtor = Height2;
}
    }
    String[] mas_str;
    /**
     * Extracts the name from a list line: drops a leading '|' or '/', otherwise cuts at the last
     * '*' (and a space before it) and skips past the first space. Example: "3. Bob *00120" gives
     * "Bob".
     */
    private final String st_str(String inp)
    {
String otp=inp;
if(otp!=null&&otp.length()>0)
{
char ch=otp.charAt(0);
if(ch=='|'|ch=='/') {otp=otp.substring(1,otp.length());}
else
{
boolean prb=false;
int i1;
int ln=otp.length();
i1=otp.length()-1;
loop1:
while(i1>=0)
    {
if(otp.charAt(i1)=='*') {ln=i1;if(i1>0&&otp.charAt(i1-1)==' ') ln=i1-1;break loop1;}
i1--;
}
loop2:
for(i1=0;i1<ln;i1++)
{
if(otp.charAt(i1)==' ') {prb=true;}
else
if(prb)
{otp=otp.substring(i1,ln);break loop2;}
}}}
return otp;
    }
    /**
     * Limits the list to a band; a height of 0 stops list drawing and a negative one, the default,
     * means the full height.
     */
    static final void set_listsize(int y,int h)
    {
startList=y;
HeightList=h;
    }
    static int startList = 0;
    static int HeightList = -100;
    static int st_list_x=4;
    private final void paint_list(Graphics g)
    {
if(g!=null)
{
try{
int ifh,ifw;
if(ifn!=null&&ifn.getWidth()>=Width)
{
ifw=ifn.getWidth();
ifh=ifn.getHeight();
}
if(ifn!=null)
{
g.drawImage(ifn,Width2,Height2,Graphics.HCENTER|Graphics.VCENTER);
}
}catch(Exception e){}
}
MyFont font=font_list;
try{
int i,y=startList;
int Height_s=Height;
if(HeightList>0) Height_s=HeightList;
if(HeightList==0) return;
if(y+Height_s>Height) Height_s=Height-y;
int lWidth=Width-w_popl-xsm_popl-1;
    int st_list_x=Records.st_list_x;
int dy=font.getHeight()+1;
int ddy=font.getHeight()-font.fsy+2+3;
int HE=Height_s;
l_end=true;
int x1;
int kvo_str=0;
int kvo_str_txt=mas_str.length-1;
int smpl=1;
int ddsmpl=ddy+smpl;
ht_popl_max=Height_s-ddsmpl*2;
ysm_popl_max=ht_popl_max;
int h_str=Height_s;
if(g!=null)
{
Game.ris_shapka(g);
g.setClip(0, 0, Width, Height);
int h_str1=h_str;
if(reverse_shtor) h_str1=-h_str;
// opening "shutter" animation: wait until it has fully opened
int hfr=h_str-yShtor;
if(ifn!=null) 
{
if(test_alfa()) 
    Game.fillRectAlfaF(g, 0,((Height_s-hfr)>>1)+startList, Width, hfr, 0, 128);
else fillRectAlfaM1(g, 0,((Height_s-hfr)>>1)+startList, Width, hfr, 0, 128);
}
yShtor-=(h_str1>>3);
if(yShtor>0) {return;}
yShtor=0;
ysm_popl_max=ht_popl_max;
yShtor=0;
}
    i=ddy+smpl;
int h_str_pole=h_str;
g.setClip(0, y+ddsmpl, Width, Height_s-ddsmpl*2);
// The scroll offset is counted from one full list height below the top, so with st_line_pix at 0
// the text sits below the visible area and scrolls up into view from the bottom.
int y_sm_pix=st_line_pix-h_str_pole;
{
st_line=1;
if((y_sm_pix)>=dy)
{
// Skips whole lines above the top. Example with dy 12 and an offset of 30: two lines skipped, 6
// pixels left over.
i=(y_sm_pix)/dy;
y_sm_pix-=i*dy;
st_line+=i;
}
y-=y_sm_pix;
// l_end tells rpnt that the last line has been reached, so scrolling restarts from 0.
if(h_str_pole>0) l_end=!(st_line<mas_str.length);
}
int l,na=0;
int y_dokor=0;
loop1:
for(l=st_line;l<mas_str.length;l++)
{
boolean stand,dppy;
x1=st_list_x;
if(g!=null)
    {
char fist='\0';
try{
fist=mas_str[l].charAt(0);}catch(Exception e){}
int hor=Graphics.LEFT;
stand=true;
// A leading '|' centres the line and '/' right-aligns it; that first character is not drawn.
switch(fist)
{
case '|':hor=Graphics.HCENTER;x1=((lWidth-st_list_x)>>1)+st_list_x;stand=false;break;
case '/':hor=Graphics.RIGHT;x1=lWidth-1;stand=false;break;
}
dppy=false;
// mas_cur_lst is ascending, so na only moves forward. A matching line gets a green bar and 4 extra
// pixels above and below, summed in y_dokor for the scrollbar.
if(mas_cur_lst!=null&&na<mas_cur_lst.length)
{
while(na<mas_cur_lst.length&&l>mas_cur_lst[na]) na++;
if(na<mas_cur_lst.length&&l==mas_cur_lst[na])
{
g.setColor(255,255,255);
g.setColor(49,255,0);
int xx=st_list_x;y+=4;y_dokor+=4;
dppy=true;
int we1=Width-xx*2;
g.setColor(49,255,0);
g.fillRect(xx+1, y-5, we1, 1);
g.fillRect(xx+1, font.getHeight()-font.fsy+y+2, we1, 1);
g.fillRect(xx+1, y-5, we1, font.getHeight()-font.fsy+y+2-(y-5));
na++;
}}
if(stand)
{
    if(n_lst==8) print_records_line(g,font,mas_str[l],x1,y);
else font.drawString(g, mas_str[l], x1, y,Graphics.TOP|Graphics.LEFT);
}
else
font.drawSubstring(g, mas_str[l], 1, mas_str[l].length()-1, x1, y,Graphics.TOP|hor);
if(dppy)
{
y+=4;y_dokor+=4;
}}
kvo_str++;
y+=dy;
// Stops past the bottom edge; l_end false means more text remains.
if(y>=startList+HE)
{l_end=false;break loop1;}
}
g.setClip(0, 0, Width, Height);
if(y<=startList+HE-dy) kvo_str++;
l=st_line_pix;
i=startList+((Height_s-ht_popl_max)>>1);
int h_str_txt=kvo_str_txt*dy+y_dokor;
boolean full=false;
if(h_str_txt<=0) {h_str_txt=1;full=true;}
// Thumb length is proportional to visible height over text height, capped at one eighth of the
// track and kept at least ht_popl_min; its position follows st_line_pix over the text height plus
// one list height.
int ht_popl=ht_popl_max*h_str/h_str_txt;
if(ht_popl>ht_popl_max>>3) ht_popl=ht_popl_max>>3;
if(ht_popl<ht_popl_min) ht_popl=ht_popl_min;
if(ht_popl>ht_popl_max) ht_popl=ht_popl_max;
int dltstr=h_str_txt-h_str+h_str_pole*2;
if(dltstr<=0) {dltstr=1;full=true;}
int ysm_pm=ysm_popl_max-ht_popl;
int ysm_popl=ysm_pm*l/dltstr;
if(full)
{
ht_popl=ht_popl_max;
ysm_popl=0;
}
if(ysm_popl<0) ysm_popl=0;
if(ysm_popl>ysm_pm) ysm_popl=ysm_pm;
// The scrollbar is drawn unless n_lst is 2.
if(n_lst!=2)
{
g.setColor(255,255,255);
g.setColor(0);
g.drawRect(x_popl,i,w_popl-1,ht_popl_max-1);
g.setColor(255,255,0);
g.fillRect(x_popl,i+ysm_popl+1,w_popl,ht_popl-2);
g.setColor(0);
g.fillRect(x_popl+1,i+ysm_popl+1+1,w_popl-1-1,ht_popl-2-2);
}
}catch(Exception e){}
    }
    // draws "N. name *score" with the score right-aligned; returns the x where the score column starts
    private final int print_records_line(Graphics g,MyFont font,String txt,int xx,int yy)
    {
// Draws nothing when g is null and only computes xmax.
int len,x=xx,y=font.getHeight()+yy-font.fsy;int pos,offset=0;
len=txt.length();
int[] spw;
boolean[] sp;
int sp_n,wp,len_e,nss,xmax,xvrm;
String s_e;
sp_n=0;sp=new boolean[1];sp[0]=true;
spw=new int[2];spw[0]=font.stringWidth("88. ")+xx;spw[1]=Width>>1;
char[] spc=new char[2];spc[0]=' ';spc[1]='*';
wp=0;char p;
for(p='0';p<='9';p++) if(wp<font.charWidth(p)) wp=font.charWidth(p);
if(wp<font.charWidth('-')) wp=font.charWidth('-');
s_e="...";
len_e=font.stringWidth("... ");
int nd,ns;
ns=0;nd=0;
xvrm=x;
loop1:
for(pos=offset;pos<offset+len;pos++)
{
if(txt.charAt(pos)=='*') {nd=pos+1; break loop1;}
xvrm+=font.charWidth(txt.charAt(pos));
}
loop2:
for(pos=nd;pos<txt.length();pos++)
{
char ch=txt.charAt(pos);
if((ch>='0'&&ch<='9')||ch=='-'||ch=='_') ns++;
}
nss=5;
if(nss<ns) nss=ns;
// The score column reserves the widest digit width times the larger of 5 and the score's digit
// count.
xmax=Width-st_list_x-w_popl-xsm_popl-1-wp*nss-2;
if(g!=null)
{
boolean no_vmestim;
no_vmestim=false;
if(xvrm>=xmax) no_vmestim=true;
boolean end_frz;
end_frz=false;
int x_lasst_char;
int i;
boolean dtm=false;
x_lasst_char=x;
loop1:
for(pos=offset;pos<offset+len;pos++)
{
if(txt.charAt(pos)=='*')
{
if(x<xmax) x=xmax;
pos++;
dtm=true;
}
if(dtm)
{
// Score characters are centred in fixed wp-wide cells, so the score columns line up.
font.drawChar(g,txt.charAt(pos),x+((wp-font.charWidth(txt.charAt(pos)))>>1),y);x+=wp;
}
else
{
if(end_frz) continue loop1;
// A name that reaches the score column is cut after its last non-space character and ended with
// "...".
if(no_vmestim&&font.charWidth(txt.charAt(pos))+x>=xmax-len_e)
{
x=x_lasst_char;
for(i=0;i<s_e.length();i++) x+=font.drawChar(g,s_e.charAt(i),x,y);
end_frz=true;
continue loop1;
}
else
{
x+=font.drawChar(g,txt.charAt(pos),x,y);
if(txt.charAt(pos)!=' ')
x_lasst_char=x;
}}
// The first space, after the rank, jumps to a column as wide as "88. ", so names start at the same
// x.
if(sp_n<sp.length&&txt.charAt(pos)==spc[sp_n])
{
if(spw[sp_n]>0&&x<spw[sp_n]) x=spw[sp_n];
while(pos+1<txt.length()&&txt.charAt(pos+1)==' ') pos++;
sp_n++;
}}
}
return xmax;
    }

    /**
     * Repeats key handling and repaint until exit() clears cikl_rn. pause counts 3 ms sleeps:
     * after a fresh press it becomes pause_pr and then pause_rp, so a held key repeats after about
     * 210 ms and then every 60 ms; list mode does not wait. On leaving, the list text and
     * background image are released.
     */
    void run()
    {
cikl_rn=true;
key=0;
krl2=false;
kpush=false;
long time1=0;
while(cikl_rn)
{
key_up=false;key_down=false;
try{
if(key!=0)
{
long r_tm=System.currentTimeMillis()-time1;
// Time since the last handling is taken off. Example: pause 20 and 30 ms elapsed give (60-30)/3 =
// 10 sleeps left.
if(r_tm>=pause*3) pause=0;
else pause=(pause*3-r_tm)/3;
if(!listalka)
{
for(int t=0;t<pause;t++)
{
try{Thread.sleep(3);}catch(Exception e){}
if(key==0||krl3) break;
}
}
if(key!=0) key_kr();
pause=pause_rp;
if(krl3) {krl3=false;pause=pause_pr;}
time1=System.currentTimeMillis();
}
if(cikl_rn) rpnt();
Thread.sleep(3);
}catch(Exception e){}
}
Game.fillAColF=null;
mas_str=null;
ifn=null;
cikl_rn=false;
    }
    public final void key_k()
    {
krl=true;
if(listalka)
{
key_list();
}
else
if(inp_name)
{
inp_nkey();
}
    }
    /**
     * Records the key and sets krl3 so run handles it at once and starts the longer first-repeat
     * delay; returns false when the screen is not active, so the caller handles the key.
     */
    protected static final boolean keyPressed(int keyCode)
    {
if(!recordLive()) return false;
key=keyCode;key_o=key;
krl=false;pause=0L;krl3=true;kpush=true;
return true;
    }
    /**
     * Ignored unless a press was seen since run started. A key handled once is cleared now;
     * otherwise krl2 makes key_kr clear it after one handling, so a quick tap still acts once.
     */
    protected static final boolean keyReleased(int keyCode)
    {
if(!recordLive()) return false;
if(!kpush) return false;
if(krl) key=0;else krl2=true;pause=0L;krl3=false;
return true;
    }
    /**
     * Ends the run loop and closes the list.
     */
    private final void exit()
    {cikl_rn=false;mas_str=null;
listalka=false;key=0;krl=false;krl2=false;
    }
    /**
     * Select keys close the list; '#' does nothing here.
     */
    private final void key_list()
    {
switch(key)
{
case -6:case -5:case '5':
exit();break;
case '#':if(n_lst==1) {}break;
}
    }
    /**
     * Polls the pointer, repaints at once and pads the frame to 64 ms (47 in list mode), then
     * advances list scrolling by elapsed time.
     */
    private final void rpnt()
    {
key_pnt();
try{

if(game==null) return;
long time;
time=System.currentTimeMillis();
long real_time,time1,time2;
time1=time;
boolean crn=cikl_rn;
// cikl_rn is forced true during the repaint so paint draws even when called before run, as
// inp_start does.
cikl_rn=true;
try{
game.repaint();
game.serviceRepaints();
}catch(Exception e){};
cikl_rn=crn;
time2=System.currentTimeMillis();
real_time=time2-time1;
time=64;if(listalka) time=50-3;
if(real_time<time) Thread.sleep(time-real_time);
if(listalka)
{
real_time=System.currentTimeMillis()-time1;
// Manual speed is one font height per 50 ms and automatic speed one per 350 ms. Example with font
// height 14 and a 50 ms frame: 14 and 2 pixels.
list_pix_dy_1=(int)(font_list.getHeight()*real_time/50);
list_pix_dy_0=(int)(font_list.getHeight()*real_time/350);
if(list_pix_dy_0<1) list_pix_dy_0=1;if(list_pix_dy_0>font_list.getHeight()) list_pix_dy_0=font_list.getHeight();
if(list_pix_dy_1<1) list_pix_dy_1=1;
// No scrolling while the shutter is still opening.
if(yShtor>0) return;
int l_main_pix_dy=list_pix_dy_0;list_str_u=false;list_str_d=false;
if(key!=0)
{
l_main_pix_dy=0;
switch (key)
{
case -2:case '8':
l_main_pix_dy=list_pix_dy_1;list_str_d=true;break;
case -1:case '2':
l_main_pix_dy=-list_pix_dy_1;list_str_u=true;break;
}}
if(l_pix_dy!=l_main_pix_dy)
{
int lpd=Math.abs(l_pix_dy-l_main_pix_dy);
if(lpd>1) lpd=1;
if(l_pix_dy<l_main_pix_dy) l_pix_dy+=lpd;
else l_pix_dy-=lpd;
}
// While dragging, the scroll speed follows the finger's movement with opposite sign, clamped to
// the manual speed.
if(Game.pnt_presdrag)
{
if(Game.pnt_pressed) old_g_ypnt=Game.y_pnt;
else
{
l_pix_dy=-(Game.y_pnt-old_g_ypnt);
old_g_ypnt=Game.y_pnt;
}
l_main_pix_dy=l_pix_dy;
if(l_main_pix_dy<-list_pix_dy_1) l_main_pix_dy=-list_pix_dy_1;
if(l_main_pix_dy>list_pix_dy_1) l_main_pix_dy=list_pix_dy_1;
}
else
{
if(l_pix_dy<-list_pix_dy_1) l_pix_dy=-list_pix_dy_1;
if(l_pix_dy>list_pix_dy_1) l_pix_dy=list_pix_dy_1;
}
// Scrolling back stops at 0; scrolling on continues only while l_end is false, else the list
// restarts from the top.
if(l_pix_dy<0)
{
if(st_line_pix>0)st_line_pix+=l_pix_dy;
if(st_line_pix<0) st_line_pix=0;
}
else
{
if(!l_end) {st_line_pix+=l_pix_dy;}
else st_line_pix=0;
}}
}catch(Exception e){}
    }
    /**
     * Repeat delays in units of 3 ms sleeps in run.
     */
    static long pause = 7;
    static long pause_pr = 70;
    static long pause_rp = 20;
    static boolean cikl_rn = false;
    /**
     * After handling, select and soft keys are cleared; in input mode, or once the key is released
     * (krl2), every key is cleared, so only list scrolling keys keep acting while held.
     */
    private final void key_kr()
    {
key_k();
switch(key)
{
case -7:
case -6:
case -5:
case '#':
case '5':key=0;
break;
}
if(krl2||!listalka)
{
key=0;krl2=false;pause=0;
}
if(pntprs&&!listalka)
{
key=0;krl2=false;pause=0;
pntprs=false;Game.a_pnt=false;
}
    }
    int old_g_ypnt;
    boolean l_end=false;
    /**
     * Fills a white pixel, applies black at alpha 127 and reads back the low byte; a result
     * between 97 and 159, about half brightness, means alpha works. The result is cached in
     * tst_alfamem.
     */
    static final boolean test_alfa()
    {
if(tst_alfamem<0)
{
tst_alfamem=0;
try{
Image tst=Image.createImage(1,1);
Graphics t=tst.getGraphics();
t.setColor(0xffffff);
t.fillRect(0,0,1,1);
Game.fillRectAlfaF(t,0,0,1,1,0,127);
int aa;
int[] imin1=new int[1];
tst.getRGB(imin1,0,1,0,0,1,1);
aa=(imin1[0])&255;
if(aa>96&&aa<160) tst_alfamem=1;
}catch(Exception e){}
}
return tst_alfamem>0;
    }
    // fallback for devices without alpha: shades the area with a diagonal line pattern
    static final void fillRectAlfaM1(Graphics g,int x1,int y1,int w,int h,int col,int alfa)
    {
if(w>0&&h>0&&alfa>0)
{
try
{
int sc1=g.getClipX();
int sc2=g.getClipY();
int sc3=g.getClipWidth();
int sc4=g.getClipHeight();
int zc;
int xc=x1,yc=y1;
// Clips the rectangle to the current clip, which is restored at the end.
if(xc<sc1) {zc=sc1-xc;w-=zc;xc=sc1;}
if(yc<sc2) {zc=sc2-yc;h-=zc;yc=sc2;}
if(xc+w>sc1+sc3) w=sc1+sc3-xc;
if(yc+h>sc2+sc4) h=sc2+sc4-yc;
if(w>0&&h>0&&x1>=-w)
{
g.setClip(xc, yc, w, h);
int xs1=0,ys1=0;
// Shifts the start by one when x1 and y1 differ in parity, so lines cover only pixels whose x-y is
// even and the pattern matches from any origin.
if((x1!=(x1>>1<<1))^(y1!=(y1>>1<<1))) {xs1++;ys1++;}
int wh_min=w;
if(wh_min>h) wh_min=h;
g.setColor(col);
int x,y;
// Diagonals every 2 pixels start from the top edge and from the left edge; the clip cuts off what
// lies outside.
for(x=x1+xs1;x<x1+w;x+=2) g.drawLine(x,y1,x+wh_min,y1+wh_min);
for(y=y1+ys1;y<y1+h;y+=2) g.drawLine(x1,y,x1+wh_min,y+wh_min);
}
g.setClip(sc1, sc2, sc3, sc4);
}catch(Exception e1){}
}
    }
    /**
     * game_mode is 1-based, while name slots are 0-based.
     */
    static String load_name()
    {
return load_name(Game.game_mode-1);
    }
    /**
     * The name ends at the first zero byte or after 64 bytes; returns null when empty. Example:
     * slot 1 reads bytes 128 to 191.
     */
    static String load_name(int ng)
    {
    int len;
int stadr=ng*stNameRec+stNameRec;
spec_rms=db_read1(nrms, spec_rms);
byte[] rms = spec_rms;len=stNameRec;
int i,k;
loop2:
for(i=0;i<stNameRec;i++)
{
if(rms[stadr+i]==0)
    {
len=i;
break loop2;}
}
if(len>0)
{
char[] otc=new char[len];
for(i=0;i<len;i++)
{
k=rms[stadr+i];
if(k<0) k+=256;
if(k>=0xc0) k+=848;
otc[i]=(char)k;
}
return new String(otc);
}
return null;
    }
    static void save_name(String txt)
    {
save_name(txt,Game.game_mode-1);
    }
    /**
     * Writes up to 64 characters and fills the rest with zeros, so save_name("") clears the slot;
     * other slots keep whatever spec_rms held from the last load_name.
     */
    static void save_name(String txt, int ng)
    {
int stadr=ng*stNameRec+stNameRec;
byte[] rms=spec_rms;
int ch;
for(int i=0;i<stNameRec;i++)
{
if(i<txt.length())
{
ch=txt.charAt(i);
if(ch>=848) ch-=848;
rms[stadr+i]=(byte)ch;
}
else
rms[stadr+i]=0;
}
spec_rms=rms;
db_write1(nrms, spec_rms);
    }
    /**
     * The store holds one record: if one exists, the store is deleted and recreated so that
     * addRecord makes the new data record 1 again. Errors are ignored.
     */
    static final void db_write1(String name, byte[] rms)
    {
try
{
RecordStore rs1 = RecordStore.openRecordStore(name, true);
if (rs1.getNumRecords() == 1) {
rs1.closeRecordStore();
String[] rstore; rstore = RecordStore.listRecordStores();
if (rstore != null) {
RecordStore.deleteRecordStore(name);
}
rs1 = RecordStore.openRecordStore(name, true);
}
rs1.addRecord(rms, 0, rms.length);
rs1.closeRecordStore();
} catch (Exception e) {}
    }
    static final byte[] db_read1(String name, byte[] rms)
    {
    return db_read1(name, rms, true);
    }
    /**
     * Copies record 1 into rms when the store holds exactly one record; otherwise, if create_if_no
     * is true, writes rms as the first record. Returns the same array.
     */
    static final byte[] db_read1(String name, byte[] rms, boolean create_if_no)
    {
boolean db_rez = false;
try
{
RecordStore rs1 = RecordStore.openRecordStore(name, true);
if (rs1.getNumRecords() == 1)
{
rs1.getRecord(1, rms, 0);
db_rez = true;
} rs1.closeRecordStore();
} catch (Exception e) {}
if (!db_rez & create_if_no) db_write1(name, rms); return rms;
    }
    
    /**
     * True while the run loop is active and an instance exists.
     */
    static boolean recordLive(){return(cikl_rn&rc!=null);}
    /**
     * Blocks in run() until the list or name input is closed.
     */
    static void run_glrec(Image ii)
    {
if(rc!=null){rc.ifn=ii;rc.gl_rec();rc.run();};
    }
    static void run_rec(Image ii)
    {
if(rc!=null){rc.ifn=ii;
rc.global_records=false;
rc.n_lst=8;
rc.re_listalka();
rc.run();
};
    }
    static void run_list(Image ii,String t_list)
    {
if(rc!=null){
    rc.ifn=ii;
rc.list_text=""+((char)0x0d)+t_list;
rc.global_records=false;
rc.n_lst=9;
rc.re_listalka();
rc.run();
};
    }
    /**
     * Returns the typed text once input ends, or an empty string if the loop ended otherwise.
     */
    static String run_inp(Image ii,boolean digits,String nmp)
    {
if(rc==null) return null;
rc.ifn=ii;
rc.global_records=false;
rc.inp_start(digits,nmp);
rc.run();
return inp_s;
    }
}
