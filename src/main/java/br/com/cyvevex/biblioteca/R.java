package br.com.cyvevex.biblioteca;

public final class R {
    public static final class drawable {
        public static final int bluepixel=0x7f020022;
        public static final int fam=0x7f020057;
        public static final int facebook_icon=0x7f020056;
        public static final int close=0x7f02003a;

        public static final int sv=0x7f0200f4;
        public static final int ae=0x7f020001;
        public static final int af=0x7f020002;
        public static final int ag=0x7f020003;
        public static final int ai=0x7f020004;

        public static final int al=0x7f020007;
        public static final int am=0x7f020008;
        public static final int an=0x7f020009;
        public static final int ao=0x7f02000a;
        public static final int ar=0x7f02000b;

        public static final int as=0x7f02000e;
        public static final int at=0x7f02000f;
        public static final int au=0x7f020010;
        public static final int aw=0x7f020011;
        public static final int ax=0x7f020012;
        public static final int az=0x7f020013;
        public static final int ad=0x7f020000;

        public static final int ba=0x7f020015;
        public static final int bb=0x7f020016;

        public static final int bd=0x7f020017;
        public static final int be=0x7f020018;
        public static final int bf=0x7f020019;
        public static final int bg=0x7f02001a;

        public static final int bh=0x7f02001e;
        public static final int bi=0x7f02001f;
        public static final int bj=0x7f020020;
        public static final int bm=0x7f020023;
        public static final int bn=0x7f020024;
        public static final int bo=0x7f020025;

        public static final int br=0x7f020027;
        public static final int bs=0x7f020028;
        public static final int bt=0x7f020029;

        public static final int bv=0x7f02002c;
        public static final int bw=0x7f02002d;
        public static final int by=0x7f02002e;
        public static final int bz=0x7f02002f;

        public static final int cg=0x7f020035;
        public static final int cd=0x7f020033;
        public static final int cf=0x7f020034;
        public static final int ch=0x7f020036;
        public static final int ci=0x7f020037;
        public static final int ck=0x7f020038;

        public static final int cm=0x7f02003c;
        public static final int cn=0x7f02003d;
        public static final int co=0x7f02003e;

        public static final int cs=0x7f020041;

        public static final int cx=0x7f020044;
        public static final int cy=0x7f020045;
        public static final int cz=0x7f020046;
        public static final int ca=0x7f020031;
        public static final int cr=0x7f020040;
        public static final int cc=0x7f020032;
        public static final int cl=0x7f020039;
        public static final int cu=0x7f020042;
        public static final int cv=0x7f020043;

        public static final int dm=0x7f02004c;
        public static final int dj=0x7f02004a;
        public static final int dk=0x7f02004b;
        public static final int dz=0x7f02004d;
        public static final int de=0x7f020049;

        public static final int eh=0x7f020051;
        public static final int eg=0x7f020050;
        public static final int ee=0x7f02004f;
        public static final int ec=0x7f02004e;
        public static final int er=0x7f020053;
        public static final int es=0x7f020054;
        public static final int et=0x7f020055;

        public static final int fi=0x7f020058;
        public static final int fk=0x7f02005b;
        public static final int fj=0x7f02005a;
        public static final int fm=0x7f02005c;
        public static final int fo=0x7f02005d;
        public static final int fr=0x7f02005f;

        public static final int ga=0x7f020060;
        public static final int gb=0x7f020061;
        public static final int gd=0x7f020062;
        public static final int ge=0x7f020063;
        public static final int gf=0x7f020064;
        public static final int gh=0x7f020065;
        public static final int gi=0x7f020066;
        public static final int gm=0x7f020068;
        public static final int gn=0x7f020069;
        public static final int gl=0x7f020067;
        public static final int gp=0x7f02006b;
        public static final int gq=0x7f02006c;
        public static final int gr=0x7f02006d;
        public static final int gs=0x7f02006e;
        public static final int gu=0x7f020070;
        public static final int gt=0x7f02006f;
        public static final int gy=0x7f020072;
        public static final int gw=0x7f020071;

        public static final int hr=0x7f020077;
        public static final int ht=0x7f020078;
        public static final int hu=0x7f020079;
        public static final int hk=0x7f020074;
        public static final int hn=0x7f020076;
        public static final int hm=0x7f020075;

        public static final int id=0x7f02007c;
        public static final int ie=0x7f02007d;

        public static final int in=0x7f02007f;
        public static final int io=0x7f020080;
        public static final int iq=0x7f020081;
        public static final int ir=0x7f020082;
        public static final int is=0x7f020083;
        public static final int it=0x7f020084;
        public static final int il=0x7f02007e;

        public static final int jm=0x7f020085;
        public static final int jp=0x7f020087;
        public static final int jo=0x7f020086;

        public static final int ke=0x7f020088;
        public static final int kg=0x7f020089;
        public static final int kh=0x7f02008a;
        public static final int ki=0x7f02008b;
        public static final int km=0x7f02008c;
        public static final int kn=0x7f02008d;
        public static final int kp=0x7f02008e;
        public static final int kr=0x7f02008f;
        public static final int kw=0x7f020090;
        public static final int kz=0x7f020092;
        public static final int ky=0x7f020091;

        public static final int lb=0x7f020094;
        public static final int lc=0x7f020095;
        public static final int la=0x7f020093;
        public static final int li=0x7f020096;
        public static final int lk=0x7f020097;
        public static final int ls=0x7f020099;
        public static final int lt=0x7f02009a;
        public static final int lu=0x7f02009b;
        public static final int lr=0x7f020098;
        public static final int lv=0x7f02009c;
        public static final int ly=0x7f02009d;

        public static final int ma=0x7f02009e;
        public static final int me=0x7f0200a1;
        public static final int mg=0x7f0200a2;
        public static final int md=0x7f0200a0;
        public static final int mc=0x7f02009f;
        public static final int mh=0x7f0200a3;
        public static final int mk=0x7f0200a4;
        public static final int mn=0x7f0200a7;
        public static final int ml=0x7f0200a5;
        public static final int mm=0x7f0200a6;
        public static final int mo=0x7f0200a8;
        public static final int mp=0x7f0200aa;
        public static final int mq=0x7f0200ab;
        public static final int mr=0x7f0200ac;
        public static final int mt=0x7f0200ae;
        public static final int mu=0x7f0200af;
        public static final int mv=0x7f0200b0;
        public static final int my=0x7f0200b3;
        public static final int mz=0x7f0200b4;
        public static final int mw=0x7f0200b1;
        public static final int ms=0x7f0200ad;
        public static final int mx=0x7f0200b2;

        public static final int nf=0x7f0200b8;
        public static final int ne=0x7f0200b7;
        public static final int na=0x7f0200b5;
        public static final int nc=0x7f0200b6;
        public static final int ng=0x7f0200b9;
        public static final int ni=0x7f0200ba;
        public static final int nl=0x7f0200bb;
        public static final int no=0x7f0200bc;
        public static final int np=0x7f0200bd;
        public static final int nr=0x7f0200be;
        public static final int nu=0x7f0200bf;
        public static final int nz=0x7f0200c1;

        public static final int om=0x7f0200c4;
        public static final int pa=0x7f0200c5;
        public static final int pf=0x7f0200c7;
        public static final int pe=0x7f0200c6;
        public static final int pg=0x7f0200c8;
        public static final int ph=0x7f0200c9;
        public static final int pk=0x7f0200ca;
        public static final int pl=0x7f0200cb;
        public static final int ps=0x7f0200cf;
        public static final int pt=0x7f0200d0;
        public static final int pw=0x7f0200d1;
        public static final int py=0x7f0200d2;
        public static final int pr=0x7f0200ce;
        public static final int pm=0x7f0200cc;
        public static final int pn=0x7f0200cd;

        public static final int qa=0x7f0200d3;
        public static final int re=0x7f0200d5;
        public static final int ro=0x7f0200d6;
        public static final int rs=0x7f0200d7;
        public static final int ru=0x7f0200d8;
        public static final int rw=0x7f0200d9;

        public static final int sa=0x7f0200da;
        public static final int sb=0x7f0200db;
        public static final int sd=0x7f0200dd;
        public static final int se=0x7f0200de;
        public static final int sg=0x7f0200e1;
        public static final int sh=0x7f0200e2;
        public static final int si=0x7f0200e5;
        public static final int sj=0x7f0200e6;
        public static final int sk=0x7f0200e7;
        public static final int sl=0x7f0200e8;
        public static final int sm=0x7f0200e9;
        public static final int sn=0x7f0200ea;
        public static final int so=0x7f0200eb;
        public static final int sc=0x7f0200dc;
        public static final int sr=0x7f0200ef;
        public static final int st=0x7f0200f0;
        public static final int sy=0x7f0200f5;
        public static final int sz=0x7f0200f7;

        public static final int tc=0x7f0200f8;
        public static final int td=0x7f0200f9;
        public static final int tf=0x7f0200fa;
        public static final int th=0x7f0200fc;
        public static final int tj=0x7f0200fd;
        public static final int tk=0x7f0200fe;
        public static final int tl=0x7f0200ff;
        public static final int tm=0x7f020100;
        public static final int tn=0x7f020101;
        public static final int to=0x7f020102;
        public static final int tr=0x7f020103;
        public static final int tt=0x7f020104;
        public static final int tv=0x7f020106;
        public static final int tw=0x7f020107;
        public static final int tz=0x7f020108;
        public static final int tg=0x7f0200fb;

        public static final int ua=0x7f020109;
        public static final int ug=0x7f02010a;
        public static final int um=0x7f02010b;
        public static final int us=0x7f02010c;
        public static final int uy=0x7f02010d;
        public static final int uz=0x7f02010e;

        public static final int va=0x7f02010f;
        public static final int vc=0x7f020110;
        public static final int ve=0x7f020111;
        public static final int vg=0x7f020112;
        public static final int vi=0x7f020113;
        public static final int vn=0x7f020114;
        public static final int vu=0x7f020115;

        public static final int wf=0x7f020116;
        public static final int ws=0x7f020119;

        public static final int ye=0x7f02011a;
        public static final int yt=0x7f02011b;

        public static final int za=0x7f02011c;
        public static final int zh=0x7f02011d;
        public static final int zm=0x7f02011e;
        public static final int zw=0x7f02011f;
    }
    public static final class id {
        public static final int area_ad=0x7f060000;
        public static final int area_util=0x7f060001;
        public static final int credits=0x7f060003;
        public static final int highscores=0x7f060002;
        public static final int debug=0x7f060004;
        public static final int ads=0x7f060005;
        public static final int share=0x7f060006;
        public static final int buy30gold=0x7f060007;
        public static final int buy100gold=0x7f060008;
        public static final int survey=0x7f060009;
        public static final int challenge=0x7f06000a;
        public static final int exit=0x7f06000b;
        public static final int webviewdialog=0x7f06000c;
    }

    public static final class string {
        public static final int credits=0x7f050006;
        public static final int answer_survey=0x7f050000;

        public static final int thanks=0x7f050001;
        public static final int cancel=0x7f050002;

        public static final int no=0x7f050005;
		public static final int want_exit=0x7f050007;
		public static final int beat_score=0x7f05000c;
		public static final int check_score=0x7f05000d;
		public static final int scored=0x7f05000e;
		public static final int play=0x7f050011;
		public static final int challenging=0x7f050010;

        public static final int brag=0x7f05000b;
        public static final int challenge=0x7f05000f;

        public static final int highscores=0x7f05000a;
        public static final int input_name=0x7f050009;
        public static final int score=0x7f050008;

        public static final int ok=0x7f050003;
        public static final int yes=0x7f050004;
    }

    public static final class raw {
        public static final int f=0x7f04000a;
        public static final int v=0x7f040023;

    }

    public static final class layout {
        public static final int main=0x7f030000;
        public static final int menu=0x7f030001;
        public static final int webviewdialog=0x7f030002;
    }
}
