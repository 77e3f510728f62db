package jp.co.evvofen.sstaudio;

/**
 * Holds the model enum and the string-to-model lookup. It has no instance state, so the static
 * method can be called from any thread.
 */
public class AndroidModelCode {

	/**
	 * Package-private enum of recognised device models. MODEL_UNKNOWN is first, so its ordinal is
	 * 0 and every known model has an ordinal of 1 or more. Inserting a constant anywhere but the
	 * end shifts the ordinal and compareTo order of every constant after it. Append new models at
	 * the end if any code stores or compares ordinals.
	 */
	enum AndroidModel {
		/**
		 * MODEL_UNKNOWN is what model() returns for any name it does not list.
		 */
		MODEL_UNKNOWN,					//	未知な機種
		MODEL_SO10B_XPERIA,				//	SO-01B
		MODEL_SC02B_GALAXYS,			//	SC-02B Galaxy S
		MODEL_SC01C_GalaxyTab,			//	SC-01C Galaxy Tab
		MODEL_SH03C_LYNX3D,				//	SH-03C LYNX 3D
		MODEL_T01C_REGZA_PHONE,			//	T-01C REGZAphone
		MODEL_IS03,						//	IS03
		MODEL_IS06_SIRIUS_ALPHA,		//	IS06 SIRIUSalpha
		MODEL_X06HT_HTC_DESIRE,			//	X06HT HTC Desire
		MODEL_001HT,					//	HTC Desire HD
		MODEL_003SH_GALAPAGOS,			//	SBM003SH
		MODEL_001DL_DELL_STREAK,		//	001DL / Dell Streak
		MODEL_005SH_GALAPAGOS,			//	SBM005SH
		MODEL_NexsusS,					//	Nexsus S
		MODEL_SO01C_XPERIA_ARC,			//	SO-01C XPERIA arc
		MODEL_ISW11HT,					//	PC36100/ISW11HT
		MODEL_N04C_MEDIAS,				//	N-04C MEDIAS
		MODEL_IS04_REGZA_PHONE,			//	IS04 REGZA Phone
		MODEL_IS05,						//	IS05
		MODEL_L06C_OptimusPad,			//	L-06C Optimus Pad
		MODEL_SH13C_AQUOS_PHONE_f,		//	SH-13C AQUOS PHONE f
		MODEL_F12C,						//	F-12C
		MODEL_P07C,						//	P-07C
		MODEL_SBM009SH_AQUOS_PHONE,		//	SBM009SH AQUOS PHONE
		MODEL_SO03C_XPERIA_RAY,			//	SO-03C XPERIA ray
		MODEL_N06C_MEDIAS_WP,			//	N-06C MEDIAS WP
		MODEL_SH12C_AQUOS_PHONE,		//	SH-12C AQUOS PHONE zeta
		MODEL_SO02C_EXPERIA_Acro,		//	SO-02C XPERIA acro
		MODEL_L07C_Optimus_bright,		//	L-07C Optimus bright
		MODEL_SC02C_GALAXY_SII,			//	SC-02C GALAXY S II
		MODEL_IS11S_EXPERIA_Acro,		//	IS11S XPERIA acro
		MODEL_IS12SH_AQUOS_PHONE,		//	IS12SH AQUOS PHONE SH-12C
		MODEL_DM009SH,					//	DM009SH
		MODEL_IS11SH_AQUOS_PHONE,		//	IS11SH AQUOS PHONE SH-12C
		MODEL_INFOBAR_A01,				//	INFOBAR A01
		MODEL_IS11CA_GzOne,				//	IS11CA GzOne
		MODEL_006SH_AQUOS_PHONE,		//	SBM006SH
		MODEL_IS11T_REGZA_PHONE,		//	IS11T REGZA Phone
		MODEL_007HW_VISION,				//	007HW VISION
		MODEL_IS11PT_MIRACH,			//	IS11PT MIRACH
		MODEL_007SH_AQUOS_PHONE,		//	SBM007SH
		MODEL_003P_SWEETY,				//	003P SWEETY
		MODEL_008Z,						//	008Z
		MODEL_009SH_Y,					//	SBM009SH-Y
		MODEL_007SH_KT,					//	SBM007SH-K/T
		MODEL_ISW11M_MOTOROLA_PHOTON,	//	ISW11M MOTOROLA PHOTON
		MODEL_ISW12HT_HTC_EVO_3D,		//	ISW12HT HTC EVO 3D X2
		MODEL_DM010SH,					//	DM010SH
		MODEL_P_01D,					//	P-01D
		MODEL_T_01D_REGZA_PHONE,		//	T-01D REGZA Phone
		MODEL_IS13SH_AQUOS_PHONE,		//	IS13SH AQUOS PHONE
		MODEL_SMB101SH_AQUOS_PHONE_HYBRID,	//	SBM101SH AQUOS PHONE HYBRID SH-13D
		MODEL_SC_03D_GALAXY_SII_LTE,	//	SC-03D GALAXY S II LTE
		MODEL_F_03D_ARROWS_KISS,		//	F-03D arrows kiss
		MODEL_ISW11K_DINGO,				//	ISW11K DINGO
		MODEL_SC04D_GALAXY_NEXUS,		//	SC-04D GALAXY NEXUS
		MODEL_SH01D_AQUOS_PHONE,		//	SH-01D AQUOS PHONE
		MODEL_SO01D_XPERIA_PLAY,        //	SO-01D XPERIA PLAY
		MODEL_SH02D_AQUOS_PHONE,        //	SH-02D AQUOS PHONE
		MODEL_N01D, 					//	N-01D
		MODEL_L01D_OPTIMUS_LTE,         //	L-01D Optimus LTE
		MODEL_102SH_AQUOS_PHONE,        //	SBM102SH
		MODEL_ISW1F_ARROWS_Z,   		//	ISW1F ARROWS Z ISW11F
		MODEL_F05D_ARROWS_X_LTE,   		//	F-05D ARROWS X LTE
		MODEL_P_02D_LUMIX_PHONE,   		//	P-02D LUMIX Phone
		MODEL_IS11N_MEDIAS_BR,   		//	IS11N MEDIAS BR
		MODEL_IS12F_ARROWS_ES,   		//	IS12F ARROWS ES
		MODEL_009Z_STAR7,   			//	009Z STAR7
		MODEL_IS14SH_AQUOS_PHONE,   	//	IS14SH AQUOS PHONE SH-14C
		MODEL_101P_LUMIX_PHONE,			//	101P LUMIX Phone
		MODEL_103SH_ARROWS_u,			//	SBM103SH ARROWS u
		MODEL_101N_MEDIAS_CH,			//	101N MEDIAS CH
		MODEL_ISW11SC_GALAXY_SII_WIMAX,	//	ISW11SC GALAXY SII
		MODEL_IS11LG_OPTIMUS_X,			//	IS11LG Optimus X
		MODEL_DM011SH,					//	DM011SH
		MODEL_L02D_PRADA_PHONE,			//	L-02D PRADA phone by LG
		MODEL_101K_HONEY_BEE,			//	101K HONEY BEE
		MODEL_INFOBAR_C01,				//	INFOBAR C01
		MODEL_SH04D_Q_POT_PHONE,		//	SH-04D Q-pot PHONE
		MODEL_N04D_MEDIAS_LTE,			//	N-04D MEDIAS LTE
		MODEL_DM012SH,					//	DM012SH
		MODEL_F08D,						//	F-08D
		MODEL_SO02D_XPERIA_NX,			//	SO-02D Xperia NX
		MODEL_104SH_AQUOS_PHONE,		//	SBM104SH
		MODEL_N05D_MEDIAS_ES,			//	N-05D MEDIAS ES
		MODEL_IS12M_MOTOROLA_RAZER,		//	IS12M MOTOROLA RAZR
		MODEL_101DL_DELL_STREAK_PRO,	//	101DL Dell Streak Pro
		MODEL_IS12S_XPERIA_ACRO_HD,		//	IS12S Xperia acro HD
		MODEL_SO03D_XPERIA_ACRO_HD,		//	SO-03D Xperia acro HD
		MODEL_P05D,						//	P-05D
		MODEL_SH06D_AQUOS_PHONE,		//	SH-06D AQUOS PHONE SH-06D
		MODEL_102P,						//	102P
		MODEL_P04D,						//	P-04D
		MODEL_SC05D_GALAXY_NOTE,		//	SC-05D GALAXY Note
		MODEL_ISW13HT_HTC_J,			//	ISW13HT HTC J ISW13HT
		MODEL_URBANO_PROGRESSO,			//	URBANO PROGRESSO
		MODEL_SH07D_AQUOS_PHONE_ST,		//	SH-07D AQUOS PHONE ST
		MODEL_F09D_ANTEPRIMA,			//	F-09D ANTEPRIMA
		MODEL_SC06D_GALAXY_SIII,		//	SC-06D Galaxy S III
		MODEL_ISW16SH,					//	ISW16SH
		MODEL_SH06D_NERV,				//	SH-06D NERV
		MODEL_L05D_OPTIMUS_IT,			//	L-05D Optimus it
		MODEL_SH09D_AQUOS_PHONE_ZETA,	//	SH-09D AQUOS PHONE ZETA
		MODEL_IS15SH_AQUOS_PHONE_SL,	//	IS15SH AQUOS PHONE SL
		MODEL_106SH_AQUOS_PHONE_Xx,		//	SBM106SH
		MODEL_P06D_ELUGA_V,				//	P-06D ELUGA V
		MODEL_N07D_MEDIAS_X,			//	N-07D MEDIAS X
		MODEL_102SH2_AQUOS_PHONE,		//	SBM102SH2
		MODEL_107SH_PANTONE5,			//	SBM107SH
		MODEL_F10D_ARROWS_X,			//	F-10D ARROWS X
		MODEL_ISW13F_ARROWS_Z,			//	ISW13F ARROWS Z
		MODEL_IS17SH_AQUOS_PHONE_CL,	//	IS17SH
		MODEL_T02D_REGZA_PHONE,			//	T-02D REGZA PHONE
		MODEL_101F_ARROWS_A,			//	101F ARROWS A
		MODEL_F12D,						//	F-12D
		MODEL_L06D_OPTIMUS_VU,			//	L-06D Optimus VU
		MODEL_SO04D_Xperia_GX,			//	SO-04D Xperia GX
		MODEL_P07D_ELUGA_POWER,			//	P-07D ELUGA Power
		MODEL_SO05D_XPERIA_SX,			//	SO-05D SX
		MODEL_F11D_ARROWS_ME,			//	F-11D ARROWS ME
		MODEL_SH10D_AQUOS_PHONE_SV,		//	SH-10D AQUOS PHONE sv
		MODEL_L06DJOJO,					//	L06DJOJO
		MODEL_SBM107SHB,				//	SBM107SHB
		MODEL_WX04K_DIGNO_DUAL,			//	WX04K DIGNO DUAL
		MODEL_SH01E_AQUOS_PHONE_si,		//	SH-01E AQUOS PHONE si
		MODEL_201HW_STREAM,				//	201HW BM-X01 STREAM
		MODEL_L01E_Optimus_G,			//	L-01E Optimus G
		MODEL_201M_MOTOROLA_RAZR_M,		//	201M MOTOROLA RAZR M
		MODEL_LGL21_Optimus_G,			//	LGL21 Optimus G
		MODEL_PTL21_VEGA,				//	PTL21 VEGA PTL21
		MODEL_SOL21_Xperia_VL,			//	SOL21 Xperia VL
		MODEL_SHL21_AQUOS_PHONE,		//	SHL21 AQUOS PHONE IS17SH
		MODEL_CAL21_GzOne_TYPEL,		//	CAL21 GzOne TYPE-L
		MODEL_FJL21_ARROWS_ef,			//	FJL21 ARROWS ef
		MODEL_GALAXY_SIII_Progre,		//	SCL21 GALAXY S III Progre
		MODEL_KYL21_DIGNO_S,			//	KYL21 DIGNO S
		MODEL_SO01E_Xperia_AX,			//	SO-01E Xperia AX
		MODEL_SC02E_GALAXY_Note_II,		//	SC-02E GALAXY Note II
		MODEL_HW01E_Ascend,				//	HW-01E Ascend
		MODEL_F04E_ARROWS_V,			//	F-04E ARROWS V
		MODEL_SH02E_AQUOS_PHONE_ZETA,	//	SH-02E AQUOS PHONE ZETA
		MODEL_N02E_MEDIAS_U,			//	N-02E MEDIAS U
		MODEL_SC03E_GALAXY_S_III_a,		//	SC-03E GALAXY S III a
		MODEL_SH01EVW,					//	SH-01E VW NERV SPORT
		MODEL_HTL21_HTC_J_butterfly,	//	HTL21 HTC J butterfly
		MODEL_N03E,						//	N-03E
		MODEL_DM013SH,					//	DM013SH DM013SH
		MODEL_L02E,						//	L-02E
		MODEL_F03E,						//	F-03E
		MODEL_SBM200SH,					//	SBM200SH SBM200SH
		MODEL_PadFone2,					//	PadFone 2
		MODEL_SH04E_AQUOS_PHONE_EX,		//	SH-04E AQUOS PHONE EX
		MODEL_201K_HONEY_BEE,			//	201K HONEY BEE
		MODEL_P02E_ELUGA_X,				//	P-02E ELUGA x
		MODEL_SO02E_XPERIA_Z,			//	SO-02E Xperia Z
		MODEL_HTX21_INFOBAR_A02,		//	HTX21 INFOBAR A02
		MODEL_201F_ARROWS_A,			//	201F arrows A
		MODEL_F02E_ARROWS_X,			//	F-02E ARROWS X
		MODEL_N04E_MEDIAS_X,			//	N-04E MEDIAS X
		MODEL_DM014SH,					//	DM014SH DM014SH
		MODEL_SBM203SH_AQUOS_PHONEXx,	//	SBM203SH AQUOS PHONE Xx
		MODEL_L04E_OptimusGPro,			//	L-04E Optimus G Pro
		MODEL_N05E_MEDIAS_W,			//	N-05E MEDIAS W
		MODEL_SO04E_XPERIA_A,			//	SO-04E Xperia A
		MODEL_HW03E_Ascend_D2,			//	HW-03E Ascend D2
		MODEL_SC04E_GALAXY_S4,			//	SC-04E GALAXY S4
		MODEL_SH06E_AQUOS_PHONE_ZETA,	//	SH-06E AQUOS PHONE ZETA
		MODEL_SOL22_Xperia_UL,			//	SOL22 Xperia UL
		MODEL_HTL22_HTC_J_One,			//	HTL22 HTC J One
		MODEL_F06E_ARROWS_NX,			//	F-06E arrows NX
		MODEL_P03E_ELUGA_P,				//	P-03E ELUGA P
		MODEL_N06E_MEDIAS_X,			//	N-06E MEDIAS X
		MODEL_SH07E_AQUOS_PHONE_si,		//	SH-07E AQUOS PHONE si
		MODEL_L05E_Optimus_it,			//	L-05E Optimus it
		MODEL_KYY21_URBANO_L01,			//	KYY21 URBANO L01
		MODEL_SBM205SH_AQUOS_PHONE_ss,	//	SBM205SH AQUOS PHONE ss
		MODEL_SBM206SH_AQUOS_PHONE_Xx,	//	SBM206SH AQUOS PHONE Xx
		MODEL_202F_ARROWS_A,			//	202F ARROWS A
		MODEL_202K_DINGO_R,				//	202K DINGO R
		MODEL_SHL22_AQUOS_PHONE_SERIE,	//	SHL22 AQUOS PHONE SERIE
		MODEL_F07E,						//	F-07E F07E
		MODEL_DM015K,					//	DM015K DM015K
		MODEL_F09E,						//	F-09E F09E
		MODEL_G2_L01F,					//	G2 L01F
		MODEL_SC01F_GALAXY_Note_3,		//	SC-01F GALAXY Note 3
		MODEL_SCL22_GALAXY_Note_3,		//	SCL22 GALAXY Note 3
		MODEL_SOL23_Xperia_Z1,			//	SOL23 Xperia Z1
		MODEL_SO01F_Xperia_Z1,			//	SO-01F Xperia Z1
		MODEL_F01F_ARROWS_NX,			//	F-01F arrows NX
		MODEL_SC02F_GALAXY_J,			//	SC-02F GALAXY J
		MODEL_SH01F_AQUOS_PHONE_ZETA,	//	SH-01F AQUOS PHONE ZETA
		MODEL_SHL23_AQUOS_PHONE,		//	SHL23 AQUOS PHONE Xx 104SH
		MODEL_FJL22_ARROWS_Z,			//	FJL22 ARROWS Z
		MODEL_KYL22_DIGNO_M,			//	KYL22 DIGNO M
		MODEL_LGL22_isai,				//	LGL22 isai
		MODEL_SBM302SH_AQUOS_PHONE_Xx,	//	SBM302SH AQUOS PHONE Xx 304SH
		MODEL_301F_ARROWS_A,			//	301F arrows A
		MODEL_SH01FDQ_DRAGON_QUEST,		//	SH-01F
		MODEL_F03F,						//	F-03F
		MODEL_SO02F_XperiaZ1f,			//	SO-02F XperiaZ1f
		MODEL_SH02F_AQUOS_PHONE_EX,		//	SH-02F AQUOS PHONE EX SH-04E
		MODEL_DM016SH,					//	DM016SH DM016SHLW
		MODEL_LGL23_G_Flex,				//	LGL23 G Flex
		MODEL_SOL24_Xperia_Z_Ultra,		//	SOL24 Xperia Z Ultra
		MODEL_KYY22_URBANO_L02,			//	KYY22 URBANO L02
		MODEL_SBM303SH_AQUOS_PHONE_Xx_mini,	//	SBM303SH AQUOS PHONE Xx mini
		MODEL_SHL24_AQUOS_PHONE_SERIE_mini,	//	SHL24 AQUOS PHONE SERIE mini
		MODEL_SC01E_GALAXY_Tab_7_7_Plus,//	SC-01E GALAXY Tab 7.7 Plus
		MODEL_GALAXY_S5_SC04F,			//	SC-04F GALAXY S5
		MODEL_GALAXY_S5_SCL23,			//	SCL23 GALAXY S5
		MODEL_Xperia_Z2_SO03F,			//	SO-03F Xperia Z2
		MODEL_SH04F_AQUOS_ZETA,			//	SH-04F AQUOS ZETA
		MODEL_SOL25_Xperia_ZL2,			//	SOL25 Xperia ZL2
		MODEL_304SH_AQUOS_Xx,			//	304SH AQUOS Xx
		MODEL_SH05F,					//	SH-05F SH05FLW
		MODEL_F05F_ARROWS_NX,			//	F-05F arrows NX
		MODEL_SHL25_AQUOS_SERIE,		//	SHL25 AQUOS SERIE SHL25LW
		MODEL_SO04F_Xperia_A2,			//	SO-04F Xperia A2
		MODEL_KYY23_URBANO_L03,			//	KYY23 URBANO L03
		MODEL_LGL24_isai_FL_LGL24,		//	LGL24 isai FL LGL24
		MODEL_KYY24_TORQUE_G01,			//	KYY24 TORQUE G01
		MODEL_HTL23_HTC_J_butterfly,	//	HTL23 HTC J butterfly
		MODEL_305SH_AQUOS_CRYSTA,		//	305SH AQUOS CRYSTA
		MODEL_SC02G_GALAXY_S5_ACTIVE,	//	SC-02G GALAXY S5 ACTIVE
		MODEL_302HW_STREAM_S,			//	302HW STREAM S
		MODEL_SO01G_Xperia_Z3,			//	SO-01G Xperia Z3
		MODEL_SC01G_GALAXY_Note_Edge,	//	SC-01G GALAXY Note Edge
		MODEL_SOL26_Xperia_Z3,			//	SOL26 Xperia Z3
		MODEL_SCL24_GALAXY_Note_Edge,	//	SCL24 GALAXY Note Edge
		MODEL_302KC_DIGNO_T,			//	302KC DIGNO T
		MODEL_WX05SH_AQUOS_PHONE_ef,	//	WX05SH AQUOS PHONE ef
		MODEL_WX10K_DIGNO_DUAL2,		//	WX10K DIGNO DUAL 2
		MODEL_WX04SH_AQUOS_PHONE_es,	//	WX04SH AQUOS PHONE es
		MODEL_EM01F_ARROWS_S,			//	EM01F arrows S
		MODEL_GL07S_STREAM_X,			//	GL07S STREAM X
		MODEL_SO02G_Xperia_Z3_Compact,	//	SO-02G Xperia Z3 Compact
		MODEL_SH01G_AQUOS_ZETA,			//	SH-01G AQUOS ZETA SH01GLW
		MODEL_F02G_ARROWS_NX,			//	F-02G arrows NX
		MODEL_SH02G,					//	SH-02G
		MODEL_401SO_Xperia_Z3,			//	401SO Xperia Z3
		MODEL_Nexus6,					//	Nexus 6
		MODEL_LGV31_isai_VL,			//	LGV31 isai VL
		MODEL_KYV31_URBANO_V01,			//	KYV31 URBANO V01
		MODEL_402SH_AQUOS_CRYSTAL_X,	//	402SH AQUOS CRYSTAL X WM1
		MODEL_SHV31_AQUOS_SERIE_mini,	//	SHV31 AQUOS SERIE mini WS1
		MODEL_KYL23_miraie,				//	KYL23 miraie
		MODEL_KYV32_BASIO,				//	KYV32 BASIO
		MODEL_402LG_Spray,				//	402LG Spray
		MODEL_KYV33_INFOBAR_A03,		//	KYV33 INFOBAR A03
		MODEL_404KC_DIGNO_U_C,			//	404KC DIGNO U C
		MODEL_GalaxyS6Edge_SC04G,	//	GalaxyS6Edge_SC04G
		MODEL_GalaxyS6_SC05G,	//	GalaxyS6_SC05G
		MODEL_GalaxyS6Edge_SCV31,	//	GalaxyS6Edge_SCV31
		MODEL_F04G_ARROWS_NX,	//	F-04G arrows NX
		MODEL_SH03G_AQUOS_ZETA,	//	SH-03G AQUOS ZETA SH03GLW
		MODEL_DM01G,	//	DM01G
		MODEL_LGV32_isai_vivid,	//	LGV32 isai vivid LGV32
		MODEL_404SC_Galaxy_S6_edge,	//	404SC Galaxy S6 edge
		MODEL_HTV31_HTC_J_butterfly,	//	HTV31 HTC J butterfly HTV31
		MODEL_SHV32_AQUOS_SERIE,	//	SHV32 AQUOS SERIE WX1
		MODEL_SO03G_Xperia_Z4,	//	SO-03G Xperia Z4
		MODEL_SOV31_Xperia_Z4,	//	SOV31 Xperia Z4
		MODEL_402SO_Xperia_Z4,	//	402SO Xperia Z4
		MODEL_SH04G_AQUOS_EVER,	//	SH-04G AQUOS EVER
		MODEL_SO04G_Xperia_A4,	//	SO-04G Xperia A4
		MODEL_404SH_AQUOS_Xx,	//	404SH AQUOS Xx ZM1
		MODEL_KYV35_TORQUE_G02,	//	KYV35 TORQUE G02
		MODEL_403SH_AQUOS_CRYSTAL_2,	//	403SH AQUOS CRYSTAL 2 WM1
		MODEL_KYV34_URBANO_V02,	//	KYV34 URBANO V02
		MODEL_ALEL02,	//	ALE-L02
		MODEL_F01H_ARROWS_FIT,	//	F01H arrows FIT
		MODEL_NEXUS_5X,	//	Nexus 5X
		MODEL_503HW_LUMIERE,	//	503HW LUMIERE
		MODEL_SH01H_AQUOS_ZETA,	//	SH-01H AQUOS ZETA SH01HLW
		MODEL_SO01H_Xperia_Z5,	//	SO-01H Xperia Z5
		MODEL_SOV32_Xperia_Z5,	//	SOV32 Xperia Z5
		MODEL_501SO_Xperia_Z5,	//	501SO Xperia Z5
		MODEL_Nexus6P,	//	Nexus 6P
		MODEL_SC01H_Galaxy_Active_neo,	//	SC-01H_Galaxy_Active_neo
		MODEL_SO02H_Xperia_Z5_Compact,	//	SO-02H Xperia Z5 Compact SOV32
		MODEL_502SH_AQUOS_Xx2,	//	502SH AQUOS Xx2 MB1
		MODEL_SO03H_Xperia_Z5_Premium,	//	SO-03H Xperia Z5 Premium
		MODEL_SH02H_AQUOS_Compact,	//	SH-02H AQUOS Compact
		MODEL_F02H_arrows,	//	F-02H arrows
		MODEL_KYV36_DIGNO_rafre,	//	KYV36 DIGNO rafre KYV36
		MODEL_SCV32_Galaxy_A8,	//	SCV32 Galaxy A8
		MODEL_503SH_AQUOS_Xx2_mini,	//	503SH AQUOS Xx2 mini
		MODEL_SHV33_AQUOS_SERIE_mini,	//	SHV33 AQUOS SERIE mini W1
		MODEL_DM01H,	//	DM01H
		MODEL_KYV37_Qua_phone,	//	KYV37 Qua phone KT1
		MODEL_SC02H_Galaxy_S7_edge,	//	SC-02H Galaxy S7 edge
		MODEL_SCV33_Galaxy_S7_edge,	//	SCV33 Galaxy S7 edge W2
		MODEL_SH04H_AQUOS_ZETA,	//	SH-04H AQUOS ZETA SH04HLW
		MODEL_SHV34_AQUOS_SERIE,	//	SHV34 AQUOS SERIE YS1
		MODEL_506SH_AQUOS_Xx3,	//	506SH AQUOS Xx3 ZM2
		MODEL_HTV32_HTC_10,	//	HTV32 HTC 10
		MODEL_503KC_DIGNO_E,	//	503KC DIGNO E
		MODEL_SO04H_Xperia_X_Performance,	//	SO-04H Xperia X Performance
		MODEL_SOV33_Xperia_X_Performance,	//	SOV33 Xperia X Performance
		MODEL_502SO_Xperia_X_Performance,	//	502SO Xperia X Performance
		MODEL_SHV35_AQUOS_U,	//	SHV35 AQUOS U SW1
		MODEL_LGV33_Qua_phone_PX,	//	LGV33 Qua phone PX KV1
		MODEL_F03H_arrows_SV,	//	F-03H arrows SV
		MODEL_DM02H_DM02H,	//	DM02H_DM02H
		MODEL_507SH_507SH,	//	507SH SH507SHLW
		MODEL_SHV36_BASIO2,	//	SHV36_BASIO2 W2
		MODEL_509SH,	//	509SH
		MODEL_601SO_Xperia_XZ,	//	601SO Xperia XZ
		MODEL_SOV34_Xperia_XZ,	//	SOV34 Xperia XZ
		MODEL_SO01J_Xperia_XZ,	//	SO-01J Xperia XZ SOV34
		MODEL_SO02J_Xperia_X_Compact,	//	SO-02J Xperia X Compact
		MODEL_SH02J_AQUOS_EVER,	//	SH-02J AQUOS EVER W2
		/**
		 * When adding a model, add its constant here and a matching branch in model(). A constant
		 * with no branch is never returned by model().
		 */
		MODEL_MO01K_MONO,	//	MO-01K MONO
	}

	/**
	 * Maps a model name string to its AndroidModel constant by exact, case-sensitive String.equals
	 * comparison. There is no trimming, prefix matching or case folding, so "so-01b" and "SO-01B "
	 * both return MODEL_UNKNOWN. A null argument throws NullPointerException on the first equals
	 * call, because the receiver is modelName itself. Any string not listed, including the empty
	 * string, returns MODEL_UNKNOWN, and the method never returns null.
	 */
	public static AndroidModel model(String modelName) {
		// Branches are tested top to bottom and the first equal key wins. Because every test is an
		// exact match, reordering branches changes nothing unless the same key appears twice. Each
		// call costs one comparison per branch up to the match, so names near the end, and unknown
		// names, pay for roughly three hundred comparisons.
		if (modelName.equals("SO-01B")) {
			return AndroidModel.MODEL_SO10B_XPERIA;
		} else if (modelName.equals("SC-02B")) {
			return AndroidModel.MODEL_SC02B_GALAXYS;
		} else if (modelName.equals("Galaxy")) {
			return AndroidModel.MODEL_SC02B_GALAXYS;
		} else if (modelName.equals("SC-01C")) {
			return AndroidModel.MODEL_SC01C_GalaxyTab;
		} else if (modelName.equals("SH-03C")) {
			return AndroidModel.MODEL_SH03C_LYNX3D;
		} else if (modelName.equals("T-01C")) {
			return AndroidModel.MODEL_T01C_REGZA_PHONE;
		} else if (modelName.equals("IS03")) {
			return AndroidModel.MODEL_IS03;
		} else if (modelName.equals("IS06")) {
			return AndroidModel.MODEL_IS06_SIRIUS_ALPHA;
		} else if (modelName.equals("X06HT")) {
			return AndroidModel.MODEL_X06HT_HTC_DESIRE;
		} else if (modelName.equals("HTC Desire")) {
			return AndroidModel.MODEL_X06HT_HTC_DESIRE;
		} else if (modelName.equals("001HT")) {
			return AndroidModel.MODEL_001HT;
		} else if (modelName.equals("Desire HD")) {
			return AndroidModel.MODEL_001HT;
		} else if (modelName.equals("SBM003SH")) {
			return AndroidModel.MODEL_003SH_GALAPAGOS;
		} else if (modelName.equals("001DL")) {
			return AndroidModel.MODEL_001DL_DELL_STREAK;
		} else if (modelName.equals("Dell Streak")) {
			return AndroidModel.MODEL_001DL_DELL_STREAK;
		} else if (modelName.equals("SBM005SH")) {
			return AndroidModel.MODEL_005SH_GALAPAGOS;
		} else if (modelName.equals("Nexus S")) {
			return AndroidModel.MODEL_NexsusS;
		} else if (modelName.equals("SO-01C")) {
			return AndroidModel.MODEL_SO01C_XPERIA_ARC;
		} else if (modelName.equals("PC36100")) {
			return AndroidModel.MODEL_ISW11HT;
		} else if (modelName.equals("N-04C")) {
			return AndroidModel.MODEL_N04C_MEDIAS;
		} else if (modelName.equals("IS04")) {
			return AndroidModel.MODEL_IS04_REGZA_PHONE;
		} else if (modelName.equals("IS05")) {
			return AndroidModel.MODEL_IS05;
		} else if (modelName.equals("L-06C")) {
			return AndroidModel.MODEL_L06C_OptimusPad;
		} else if (modelName.equals("SH-13C")) {
			return AndroidModel.MODEL_SH13C_AQUOS_PHONE_f;
		} else if (modelName.equals("F-12C")) {
			return AndroidModel.MODEL_F12C;
		} else if (modelName.equals("P-07C")) {
			return AndroidModel.MODEL_P07C;
		} else if (modelName.equals("SBM009SH")) {
			return AndroidModel.MODEL_SBM009SH_AQUOS_PHONE;
		} else if (modelName.equals("SO-03C")) {
			return AndroidModel.MODEL_SO03C_XPERIA_RAY;
		} else if (modelName.equals("N-06C")) {
			return AndroidModel.MODEL_N06C_MEDIAS_WP;
		} else if (modelName.equals("SH-12C")) {
			return AndroidModel.MODEL_SH12C_AQUOS_PHONE;
		} else if (modelName.equals("SO-02C")) {
			return AndroidModel.MODEL_SO02C_EXPERIA_Acro;
		} else if (modelName.equals("L-07C")) {
			return AndroidModel.MODEL_L07C_Optimus_bright;
		} else if (modelName.equals("SC-02C")) {
			return AndroidModel.MODEL_SC02C_GALAXY_SII;
		} else if (modelName.equals("IS11S")) {
			return AndroidModel.MODEL_IS11S_EXPERIA_Acro;
		} else if (modelName.equals("IS12SH")) {
			return AndroidModel.MODEL_IS12SH_AQUOS_PHONE;
		} else if (modelName.equals("DM009SH")) {
			return AndroidModel.MODEL_DM009SH;
		} else if (modelName.equals("IS11SH")) {
			return AndroidModel.MODEL_IS11SH_AQUOS_PHONE;
		} else if (modelName.equals("INFOBAR A01")) {
			return AndroidModel.MODEL_INFOBAR_A01;
		} else if (modelName.equals("IS11CA")) {
			return AndroidModel.MODEL_IS11CA_GzOne;
		} else if (modelName.equals("SBM006SH")) {
			return AndroidModel.MODEL_006SH_AQUOS_PHONE;
		} else if (modelName.equals("IS11T")) {
			return AndroidModel.MODEL_IS11T_REGZA_PHONE;
		} else if (modelName.equals("007HW")) {
			return AndroidModel.MODEL_007HW_VISION;
		} else if (modelName.equals("IS11PT")) {
			return AndroidModel.MODEL_IS11PT_MIRACH;
		} else if (modelName.equals("SBM007SH")) {
			return AndroidModel.MODEL_007SH_AQUOS_PHONE;
		} else if (modelName.equals("003P")) {
			return AndroidModel.MODEL_003P_SWEETY;
		} else if (modelName.equals("008Z")) {
			return AndroidModel.MODEL_008Z;
		} else if (modelName.equals("SBM009SHY")) {
			return AndroidModel.MODEL_009SH_Y;
		} else if (modelName.equals("SBM007SHK")) {
			return AndroidModel.MODEL_007SH_KT;
		} else if (modelName.equals("SBM007SHT")) {
			return AndroidModel.MODEL_007SH_KT;
		} else if (modelName.equals("ISW11M")) {
			return AndroidModel.MODEL_ISW11M_MOTOROLA_PHOTON;
		} else if (modelName.equals("ISW12HT")) {
			return AndroidModel.MODEL_ISW12HT_HTC_EVO_3D;
		} else if (modelName.equals("DM010SH")) {
			return AndroidModel.MODEL_DM010SH;
		} else if (modelName.equals("P-01D")) {
			return AndroidModel.MODEL_P_01D;
		} else if (modelName.equals("T-01D")) {
			return AndroidModel.MODEL_T_01D_REGZA_PHONE;
		} else if (modelName.equals("IS13SH")) {
			return AndroidModel.MODEL_IS13SH_AQUOS_PHONE;
		} else if (modelName.equals("SBM101SH")) {
			return AndroidModel.MODEL_SMB101SH_AQUOS_PHONE_HYBRID;
		} else if (modelName.equals("SC-03D")) {
			return AndroidModel.MODEL_SC_03D_GALAXY_SII_LTE;
		} else if (modelName.equals("F-03D")) {
			return AndroidModel.MODEL_F_03D_ARROWS_KISS;
		} else if (modelName.equals("ISW11K")) {
			return AndroidModel.MODEL_ISW11K_DINGO;
		} else if (modelName.equals("Galaxy Nexus")) {
			return AndroidModel.MODEL_SC04D_GALAXY_NEXUS;
		} else if (modelName.equals("SH-01D")) {
			return AndroidModel.MODEL_SH01D_AQUOS_PHONE;
		} else if (modelName.equals("SO-01D")) {
			return AndroidModel.MODEL_SO01D_XPERIA_PLAY;
		} else if (modelName.equals("SH-02D")) {
			return AndroidModel.MODEL_SH02D_AQUOS_PHONE;
		} else if (modelName.equals("N-01D")) {
			return AndroidModel.MODEL_N01D;
		} else if (modelName.equals("L-01D")) {
			return AndroidModel.MODEL_L01D_OPTIMUS_LTE;
		} else if (modelName.equals("SBM102SH")) {
			return AndroidModel.MODEL_102SH_AQUOS_PHONE;
		} else if (modelName.equals("ISW11F")) {
			return AndroidModel.MODEL_ISW1F_ARROWS_Z;
		} else if (modelName.equals("F-05D")) {
			return AndroidModel.MODEL_F05D_ARROWS_X_LTE;
		} else if (modelName.equals("P-02D")) {
			return AndroidModel.MODEL_P_02D_LUMIX_PHONE;
		} else if (modelName.equals("IS11N")) {
			return AndroidModel.MODEL_IS11N_MEDIAS_BR;
		} else if (modelName.equals("IS12F")) {
			return AndroidModel.MODEL_IS12F_ARROWS_ES;
		} else if (modelName.equals("009Z")) {
			return AndroidModel.MODEL_009Z_STAR7;
		} else if (modelName.equals("IS14SH")) {
			return AndroidModel.MODEL_IS14SH_AQUOS_PHONE;
		} else if (modelName.equals("101P")) {
			return AndroidModel.MODEL_101P_LUMIX_PHONE;
		} else if (modelName.equals("SBM103SH")) {
			return AndroidModel.MODEL_103SH_ARROWS_u;
		} else if (modelName.equals("101N")) {
			return AndroidModel.MODEL_101N_MEDIAS_CH;
		} else if (modelName.equals("ISW11SC")) {
			return AndroidModel.MODEL_ISW11SC_GALAXY_SII_WIMAX;
		} else if (modelName.equals("IS11LG")) {
			return AndroidModel.MODEL_IS11LG_OPTIMUS_X;
		} else if (modelName.equals("DM011SH")) {
			return AndroidModel.MODEL_DM011SH;
		} else if (modelName.equals("L-02D")) {
			return AndroidModel.MODEL_L02D_PRADA_PHONE;
		} else if (modelName.equals("101K")) {
			return AndroidModel.MODEL_101K_HONEY_BEE;
		} else if (modelName.equals("INFOBAR C01")) {
			return AndroidModel.MODEL_INFOBAR_C01;
		} else if (modelName.equals("SH-04D")) {
			return AndroidModel.MODEL_SH04D_Q_POT_PHONE;
		} else if (modelName.equals("N-04D")) {
			return AndroidModel.MODEL_N04D_MEDIAS_LTE;
		} else if (modelName.equals("DM012SH")) {
			return AndroidModel.MODEL_DM012SH;
		} else if (modelName.equals("F-08D")) {
			return AndroidModel.MODEL_F08D;
		} else if (modelName.equals("SBM104SH")) {
			return AndroidModel.MODEL_104SH_AQUOS_PHONE;
		} else if (modelName.equals("SO-02D")) {
			return AndroidModel.MODEL_SO02D_XPERIA_NX;
		} else if (modelName.equals("N-05D")) {
			return AndroidModel.MODEL_N05D_MEDIAS_ES;
		} else if (modelName.equals("IS12M")) {
			return AndroidModel.MODEL_IS12M_MOTOROLA_RAZER;
		} else if (modelName.equals("101DL")) {
			return AndroidModel.MODEL_101DL_DELL_STREAK_PRO;
		} else if (modelName.equals("IS12S")) {
			return AndroidModel.MODEL_IS12S_XPERIA_ACRO_HD;
		} else if (modelName.equals("SO-03D")) {
			return AndroidModel.MODEL_SO03D_XPERIA_ACRO_HD;
		} else if (modelName.equals("P-05D")) {
			return AndroidModel.MODEL_P05D;
		} else if (modelName.equals("SH-06D")) {
			return AndroidModel.MODEL_SH06D_AQUOS_PHONE;
		} else if (modelName.equals("102P")) {
			return AndroidModel.MODEL_102P;
		} else if (modelName.equals("P-04D")) {
			return AndroidModel.MODEL_P04D;
		} else if (modelName.equals("SC-05D")) {
			return AndroidModel.MODEL_SC05D_GALAXY_NOTE;
		} else if (modelName.equals("ISW13HT")) {
			return AndroidModel.MODEL_ISW13HT_HTC_J;
		} else if (modelName.equals("URBANO PROGRESSO")) {
			return AndroidModel.MODEL_URBANO_PROGRESSO;
		} else if (modelName.equals("SH-07D")) {
			return AndroidModel.MODEL_SH07D_AQUOS_PHONE_ST;
		} else if (modelName.equals("F-09D")) {
			return AndroidModel.MODEL_F09D_ANTEPRIMA;
		} else if (modelName.equals("SC-06D")) {
			return AndroidModel.MODEL_SC06D_GALAXY_SIII;
		} else if (modelName.equals("ISW16SH")) {
			return AndroidModel.MODEL_ISW16SH;
		} else if (modelName.equals("SH-06DNERV")) {
			return AndroidModel.MODEL_SH06D_NERV;
		} else if (modelName.equals("L-05D")) {
			return AndroidModel.MODEL_L05D_OPTIMUS_IT;
		} else if (modelName.equals("SH-09D")) {
			return AndroidModel.MODEL_SH09D_AQUOS_PHONE_ZETA;
		} else if (modelName.equals("IS15SH")) {
			return AndroidModel.MODEL_IS15SH_AQUOS_PHONE_SL;
		} else if (modelName.equals("SBM106SH")) {
			return AndroidModel.MODEL_106SH_AQUOS_PHONE_Xx;
		} else if (modelName.equals("P-06D")) {
			return AndroidModel.MODEL_P06D_ELUGA_V;
		} else if (modelName.equals("N-07D")) {
			return AndroidModel.MODEL_N07D_MEDIAS_X;
		} else if (modelName.equals("SBM102SH2")) {
			return AndroidModel.MODEL_102SH2_AQUOS_PHONE;
		} else if (modelName.equals("SBM107SH")) {
			return AndroidModel.MODEL_107SH_PANTONE5;
		} else if (modelName.equals("F-10D")) {
			return AndroidModel.MODEL_F10D_ARROWS_X;
		} else if (modelName.equals("ISW13F")) {
			return AndroidModel.MODEL_ISW13F_ARROWS_Z;
		} else if (modelName.equals("IS17SH")) {
			return AndroidModel.MODEL_IS17SH_AQUOS_PHONE_CL;
		} else if (modelName.equals("T-02D")) {
			return AndroidModel.MODEL_T02D_REGZA_PHONE;
		} else if (modelName.equals("101F")) {
			return AndroidModel.MODEL_101F_ARROWS_A;
		} else if (modelName.equals("F-12D")) {
			return AndroidModel.MODEL_F12D;
		} else if (modelName.equals("L-06D")) {
			return AndroidModel.MODEL_L06D_OPTIMUS_VU;
		} else if (modelName.equals("SO-04D")) {
			return AndroidModel.MODEL_SO04D_Xperia_GX;
		} else if (modelName.equals("P-07D")) {
			return AndroidModel.MODEL_P07D_ELUGA_POWER;
		} else if (modelName.equals("SO-05D")) {
			return AndroidModel.MODEL_SO05D_XPERIA_SX;
		} else if (modelName.equals("F-11D")) {
			return AndroidModel.MODEL_F11D_ARROWS_ME;
		} else if (modelName.equals("SH-10D")) {
			return AndroidModel.MODEL_SH10D_AQUOS_PHONE_SV;
		} else if (modelName.equals("L-06DJOJO")) {
			return AndroidModel.MODEL_L06DJOJO;
		} else if (modelName.equals("SBM107SHB")) {
			return AndroidModel.MODEL_SBM107SHB;
		} else if (modelName.equals("WX04K")) {
			return AndroidModel.MODEL_WX04K_DIGNO_DUAL;
		} else if (modelName.equals("SH-01E")) {
			return AndroidModel.MODEL_SH01E_AQUOS_PHONE_si;
		} else if (modelName.equals("201HW")) {
			return AndroidModel.MODEL_201HW_STREAM;
		} else if (modelName.equals("L-01E")) {
			return AndroidModel.MODEL_L01E_Optimus_G;
		} else if (modelName.equals("201M")) {
			return AndroidModel.MODEL_201M_MOTOROLA_RAZR_M;
		} else if (modelName.equals("LGL21")) {
			return AndroidModel.MODEL_LGL21_Optimus_G;
		} else if (modelName.equals("PTL21")) {
			return AndroidModel.MODEL_PTL21_VEGA;
		} else if (modelName.equals("SOL21")) {
			return AndroidModel.MODEL_SOL21_Xperia_VL;
		} else if (modelName.equals("SHL21")) {
			return AndroidModel.MODEL_SHL21_AQUOS_PHONE;
		} else if (modelName.equals("CAL21")) {
			return AndroidModel.MODEL_CAL21_GzOne_TYPEL;
		} else if (modelName.equals("FJL21")) {
			return AndroidModel.MODEL_FJL21_ARROWS_ef;
		} else if (modelName.equals("SCL21")) {
			return AndroidModel.MODEL_GALAXY_SIII_Progre;
		} else if (modelName.equals("KYL21")) {
			return AndroidModel.MODEL_KYL21_DIGNO_S;
		} else if (modelName.equals("SO-01E")) {
			return AndroidModel.MODEL_SO01E_Xperia_AX;
		} else if (modelName.equals("SC-02E")) {
			return AndroidModel.MODEL_SC02E_GALAXY_Note_II;
		} else if (modelName.equals("HW-01E")) {
			return AndroidModel.MODEL_HW01E_Ascend;
		} else if (modelName.equals("F-04E")) {
			return AndroidModel.MODEL_F04E_ARROWS_V;
		} else if (modelName.equals("SH-02E")) {
			return AndroidModel.MODEL_SH02E_AQUOS_PHONE_ZETA;
		} else if (modelName.equals("N-02E")) {
			return AndroidModel.MODEL_N02E_MEDIAS_U;
		} else if (modelName.equals("SC-03E")) {
			return AndroidModel.MODEL_SC03E_GALAXY_S_III_a;
		} else if (modelName.equals("SH-01EVW")) {
			return AndroidModel.MODEL_SH01EVW;
		} else if (modelName.equals("HTL21")) {
			return AndroidModel.MODEL_HTL21_HTC_J_butterfly;
		} else if (modelName.equals("N-03E")) {
			return AndroidModel.MODEL_N03E;
		} else if (modelName.equals("DM013SH")) {
			return AndroidModel.MODEL_DM013SH;
		} else if (modelName.equals("L-02E")) {
			return AndroidModel.MODEL_L02E;
		} else if (modelName.equals("F-03E")) {
			return AndroidModel.MODEL_F03E;
		} else if (modelName.equals("SBM200SH")) {
			return AndroidModel.MODEL_SBM200SH;
		} else if (modelName.equals("PadFone 2")) {
			return AndroidModel.MODEL_PadFone2;
		} else if (modelName.equals("SH-04E")) {
			return AndroidModel.MODEL_SH04E_AQUOS_PHONE_EX;
		} else if (modelName.equals("201K")) {
			return AndroidModel.MODEL_201K_HONEY_BEE;
		} else if (modelName.equals("P-02E")) {
			return AndroidModel.MODEL_P02E_ELUGA_X;
		} else if (modelName.equals("SO-02E")) {
			return AndroidModel.MODEL_SO02E_XPERIA_Z;
		} else if (modelName.equals("HTX21")) {
			return AndroidModel.MODEL_HTX21_INFOBAR_A02;
		} else if (modelName.equals("201F")) {
			return AndroidModel.MODEL_201F_ARROWS_A;
		} else if (modelName.equals("F-02E")) {
			return AndroidModel.MODEL_F02E_ARROWS_X;
		} else if (modelName.equals("N-04E")) {
			return AndroidModel.MODEL_N04E_MEDIAS_X;
		} else if (modelName.equals("DM014SH")) {
			return AndroidModel.MODEL_DM014SH;
		} else if (modelName.equals("SBM203SH")) {
			return AndroidModel.MODEL_SBM203SH_AQUOS_PHONEXx;
		} else if (modelName.equals("L-04E")) {
			return AndroidModel.MODEL_L04E_OptimusGPro;
		} else if (modelName.equals("N-05E")) {
			return AndroidModel.MODEL_N05E_MEDIAS_W;
		} else if (modelName.equals("SO-04E")) {
			return AndroidModel.MODEL_SO04E_XPERIA_A;
		} else if (modelName.equals("HW-03E")) {
			return AndroidModel.MODEL_HW03E_Ascend_D2;
		} else if (modelName.equals("SC-04E")) {
			return AndroidModel.MODEL_SC04E_GALAXY_S4;
		} else if (modelName.equals("SH-06E")) {
			return AndroidModel.MODEL_SH06E_AQUOS_PHONE_ZETA;
		} else if (modelName.equals("SOL22")) {
			return AndroidModel.MODEL_SOL22_Xperia_UL;
		} else if (modelName.equals("HTL22")) {
			return AndroidModel.MODEL_HTL22_HTC_J_One;
		} else if (modelName.equals("F-06E")) {
			return AndroidModel.MODEL_F06E_ARROWS_NX;
		} else if (modelName.equals("P-03E")) {
			return AndroidModel.MODEL_P03E_ELUGA_P;
		} else if (modelName.equals("N-06E")) {
			return AndroidModel.MODEL_N06E_MEDIAS_X;
		} else if (modelName.equals("SH-07E")) {
			return AndroidModel.MODEL_SH07E_AQUOS_PHONE_si;
		} else if (modelName.equals("L-05E")) {
			return AndroidModel.MODEL_L05E_Optimus_it;
		} else if (modelName.equals("KYY21")) {
			return AndroidModel.MODEL_KYY21_URBANO_L01;
		} else if (modelName.equals("SBM205SH")) {
			return AndroidModel.MODEL_SBM205SH_AQUOS_PHONE_ss;
		} else if (modelName.equals("SBM206SH")) {
			return AndroidModel.MODEL_SBM206SH_AQUOS_PHONE_Xx;
		} else if (modelName.equals("202F")) {
			return AndroidModel.MODEL_202F_ARROWS_A;
		} else if (modelName.equals("202K")) {
			return AndroidModel.MODEL_202K_DINGO_R;
		} else if (modelName.equals("SHL22")) {
			return AndroidModel.MODEL_SHL22_AQUOS_PHONE_SERIE;
		} else if (modelName.equals("F-07E")) {
			return AndroidModel.MODEL_F07E;
		} else if (modelName.equals("DM015K")) {
			return AndroidModel.MODEL_DM015K;
		} else if (modelName.equals("F-09E")) {
			return AndroidModel.MODEL_F09E;
		} else if (modelName.equals("L-01F")) {
			return AndroidModel.MODEL_G2_L01F;
		} else if (modelName.equals("SC-01F")) {
			return AndroidModel.MODEL_SC01F_GALAXY_Note_3;
		} else if (modelName.equals("SCL22")) {
			return AndroidModel.MODEL_SCL22_GALAXY_Note_3;
		} else if (modelName.equals("SOL23")) {
			return AndroidModel.MODEL_SOL23_Xperia_Z1;
		} else if (modelName.equals("SO-01F")) {
			return AndroidModel.MODEL_SO01F_Xperia_Z1;
		} else if (modelName.equals("F-01F")) {
			return AndroidModel.MODEL_F01F_ARROWS_NX;
		} else if (modelName.equals("SC-02F")) {
			return AndroidModel.MODEL_SC02F_GALAXY_J;
		} else if (modelName.equals("SH-01F")) {
			return AndroidModel.MODEL_SH01F_AQUOS_PHONE_ZETA;
		} else if (modelName.equals("SHL23")) {
			return AndroidModel.MODEL_SHL23_AQUOS_PHONE;
		} else if (modelName.equals("FJL22")) {
			return AndroidModel.MODEL_FJL22_ARROWS_Z;
		} else if (modelName.equals("KYL22")) {
			return AndroidModel.MODEL_KYL22_DIGNO_M;
		} else if (modelName.equals("LGL22")) {
			return AndroidModel.MODEL_LGL22_isai;
		} else if (modelName.equals("SBM302SH")) {
			return AndroidModel.MODEL_SBM302SH_AQUOS_PHONE_Xx;
		} else if (modelName.equals("301F")) {
			return AndroidModel.MODEL_301F_ARROWS_A;
		} else if (modelName.equals("SH-01FDQ")) {
			return AndroidModel.MODEL_SH01FDQ_DRAGON_QUEST;
		} else if (modelName.equals("F-03F")) {
			return AndroidModel.MODEL_F03F;
		} else if (modelName.equals("SO-02F")) {
			return AndroidModel.MODEL_SO02F_XperiaZ1f;
		} else if (modelName.equals("SH-02F")) {
			return AndroidModel.MODEL_SH02F_AQUOS_PHONE_EX;
		} else if (modelName.equals("DM016SH")) {
			return AndroidModel.MODEL_DM016SH;
		} else if (modelName.equals("LGL23")) {
			return AndroidModel.MODEL_LGL23_G_Flex;
		} else if (modelName.equals("SOL24")) {
			return AndroidModel.MODEL_SOL24_Xperia_Z_Ultra;
		} else if (modelName.equals("KYY22")) {
			return AndroidModel.MODEL_KYY22_URBANO_L02;
		} else if (modelName.equals("SBM303SH")) {
			return AndroidModel.MODEL_SBM303SH_AQUOS_PHONE_Xx_mini;
		} else if (modelName.equals("SHL24")) {
			return AndroidModel.MODEL_SHL24_AQUOS_PHONE_SERIE_mini;
		} else if (modelName.equals("SC-01E")) {
			return AndroidModel.MODEL_SC01E_GALAXY_Tab_7_7_Plus;
		} else if (modelName.equals("SC-04F")) {
			return AndroidModel.MODEL_GALAXY_S5_SC04F;
		} else if (modelName.equals("SCL23")) {
			return AndroidModel.MODEL_GALAXY_S5_SCL23;
		} else if (modelName.equals("SO-03F")) {
			return AndroidModel.MODEL_Xperia_Z2_SO03F;
		} else if (modelName.equals("SH-04F")) {
			return AndroidModel.MODEL_SH04F_AQUOS_ZETA;
		} else if (modelName.equals("SOL25")) {
			return AndroidModel.MODEL_SOL25_Xperia_ZL2;
		} else if (modelName.equals("304SH")) {
			return AndroidModel.MODEL_304SH_AQUOS_Xx;
		} else if (modelName.equals("SH-05F")) {
			return AndroidModel.MODEL_SH05F;
		} else if (modelName.equals("F-05F")) {
			return AndroidModel.MODEL_F05F_ARROWS_NX;
		} else if (modelName.equals("SHL25")) {
			return AndroidModel.MODEL_SHL25_AQUOS_SERIE;
		} else if (modelName.equals("SO-04F")) {
			return AndroidModel.MODEL_SO04F_Xperia_A2;
		} else if (modelName.equals("KYY23")) {
			return AndroidModel.MODEL_KYY23_URBANO_L03;
		} else if (modelName.equals("LGL24")) {
			return AndroidModel.MODEL_LGL24_isai_FL_LGL24;
		} else if (modelName.equals("KYY24")) {
			return AndroidModel.MODEL_KYY24_TORQUE_G01;
		} else if (modelName.equals("HTL23")) {
			return AndroidModel.MODEL_HTL23_HTC_J_butterfly;
		} else if (modelName.equals("305SH")) {
			return AndroidModel.MODEL_305SH_AQUOS_CRYSTA;
		} else if (modelName.equals("SC-02G")) {
			return AndroidModel.MODEL_SC02G_GALAXY_S5_ACTIVE;
		} else if (modelName.equals("302HW")) {
			return AndroidModel.MODEL_302HW_STREAM_S;
		} else if (modelName.equals("SO-01G")) {
			return AndroidModel.MODEL_SO01G_Xperia_Z3;
		} else if (modelName.equals("SC-01G")) {
			return AndroidModel.MODEL_SC01G_GALAXY_Note_Edge;
		} else if (modelName.equals("SOL26")) {
			return AndroidModel.MODEL_SOL26_Xperia_Z3;
		} else if (modelName.equals("SCL24")) {
			return AndroidModel.MODEL_SCL24_GALAXY_Note_Edge;
		} else if (modelName.equals("302KC")) {
			return AndroidModel.MODEL_302KC_DIGNO_T;
		} else if (modelName.equals("WX05SH")) {
			return AndroidModel.MODEL_WX05SH_AQUOS_PHONE_ef;
		} else if (modelName.equals("WX10K")) {
			return AndroidModel.MODEL_WX10K_DIGNO_DUAL2;
		} else if (modelName.equals("WX04SH")) {
			return AndroidModel.MODEL_WX04SH_AQUOS_PHONE_es;
		} else if (modelName.equals("EM01F")) {
			return AndroidModel.MODEL_EM01F_ARROWS_S;
		} else if (modelName.equals("GL07S")) {
			return AndroidModel.MODEL_GL07S_STREAM_X;
		} else if (modelName.equals("SO-02G")) {
			return AndroidModel.MODEL_SO02G_Xperia_Z3_Compact;
		} else if (modelName.equals("SH-01G")) {
			return AndroidModel.MODEL_SH01G_AQUOS_ZETA;
		} else if (modelName.equals("F-02G")) {
			return AndroidModel.MODEL_F02G_ARROWS_NX;
		} else if (modelName.equals("SH-02G")) {
			return AndroidModel.MODEL_SH02G;
		} else if (modelName.equals("401SO")) {
			return AndroidModel.MODEL_401SO_Xperia_Z3;
		} else if (modelName.equals("Nexus 6")) {
			return AndroidModel.MODEL_Nexus6;
		} else if (modelName.equals("LGV31")) {
			return AndroidModel.MODEL_LGV31_isai_VL;
		} else if (modelName.equals("KYV31")) {
			return AndroidModel.MODEL_KYV31_URBANO_V01;
		} else if (modelName.equals("402SH")) {
			return AndroidModel.MODEL_402SH_AQUOS_CRYSTAL_X;
		} else if (modelName.equals("SHV31")) {
			return AndroidModel.MODEL_SHV31_AQUOS_SERIE_mini;
		} else if (modelName.equals("KYL23")) {
			return AndroidModel.MODEL_KYL23_miraie;
		} else if (modelName.equals("KYV32")) {
			return AndroidModel.MODEL_KYV32_BASIO;
		} else if (modelName.equals("402LG")) {
			return AndroidModel.MODEL_402LG_Spray;
		} else if (modelName.equals("KYV33")) {
			return AndroidModel.MODEL_KYV33_INFOBAR_A03;
		} else if (modelName.equals("404KC")) {
			return AndroidModel.MODEL_404KC_DIGNO_U_C;
		} else if (modelName.equals("SC-04G")) {
			return AndroidModel.MODEL_GalaxyS6Edge_SC04G;
		} else if (modelName.equals("SC-05G")) {
			return AndroidModel.MODEL_GalaxyS6_SC05G;
		} else if (modelName.equals("SCV31")) {
			return AndroidModel.MODEL_GalaxyS6Edge_SCV31;
		} else if (modelName.equals("F-04G")) {
			return AndroidModel.MODEL_F04G_ARROWS_NX;
		} else if (modelName.equals("SH-03G")) {
			return AndroidModel.MODEL_SH03G_AQUOS_ZETA;
		} else if (modelName.equals("DM-01G")) {
			return AndroidModel.MODEL_DM01G;
		} else if (modelName.equals("LGV32")) {
			return AndroidModel.MODEL_LGV32_isai_vivid;
		} else if (modelName.equals("404SC")) {
			return AndroidModel.MODEL_404SC_Galaxy_S6_edge;
		} else if (modelName.equals("HTV31")) {
			return AndroidModel.MODEL_HTV31_HTC_J_butterfly;
		} else if (modelName.equals("SHV32")) {
			return AndroidModel.MODEL_SHV32_AQUOS_SERIE;
		} else if (modelName.equals("SO-03G")) {
			return AndroidModel.MODEL_SO03G_Xperia_Z4;
		} else if (modelName.equals("SOV31")) {
			return AndroidModel.MODEL_SOV31_Xperia_Z4;
		} else if (modelName.equals("402SO")) {
			return AndroidModel.MODEL_402SO_Xperia_Z4;
		} else if (modelName.equals("SH-04G")) {
			return AndroidModel.MODEL_SH04G_AQUOS_EVER;
		} else if (modelName.equals("SO-04G")) {
			return AndroidModel.MODEL_SO04G_Xperia_A4;
		} else if (modelName.equals("404SH")) {
			return AndroidModel.MODEL_404SH_AQUOS_Xx;
		} else if (modelName.equals("KYV35")) {
			return AndroidModel.MODEL_KYV35_TORQUE_G02;
		} else if (modelName.equals("403SH")) {
			return AndroidModel.MODEL_403SH_AQUOS_CRYSTAL_2;
		} else if (modelName.equals("KYV34")) {
			return AndroidModel.MODEL_KYV34_URBANO_V02;
		} else if (modelName.equals("ALE-L02")) {
			return AndroidModel.MODEL_ALEL02;
		} else if (modelName.equals("F01H")) {
			return AndroidModel.MODEL_F01H_ARROWS_FIT;
		} else if (modelName.equals("Nexus 5X")) {
			return AndroidModel.MODEL_NEXUS_5X;
		} else if (modelName.equals("503HW")) {
			return AndroidModel.MODEL_503HW_LUMIERE;
		} else if (modelName.equals("SH-01H")) {
			return AndroidModel.MODEL_SH01H_AQUOS_ZETA;
		} else if (modelName.equals("SO-01H")) {
			return AndroidModel.MODEL_SO01H_Xperia_Z5;
		} else if (modelName.equals("SOV32")) {
			return AndroidModel.MODEL_SOV32_Xperia_Z5;
		} else if (modelName.equals("501SO")) {
			return AndroidModel.MODEL_501SO_Xperia_Z5;
		} else if (modelName.equals("Nexus 6P")) {
			return AndroidModel.MODEL_Nexus6P;
		} else if (modelName.equals("SC-01H")) {
			return AndroidModel.MODEL_SC01H_Galaxy_Active_neo;
		} else if (modelName.equals("SO-02H")) {
			return AndroidModel.MODEL_SO02H_Xperia_Z5_Compact;
		} else if (modelName.equals("502SH")) {
			return AndroidModel.MODEL_502SH_AQUOS_Xx2;
		} else if (modelName.equals("SO-03H")) {
			return AndroidModel.MODEL_SO03H_Xperia_Z5_Premium;
		} else if (modelName.equals("SH-02H")) {
			return AndroidModel.MODEL_SH02H_AQUOS_Compact;
		} else if (modelName.equals("F-02H")) {
			return AndroidModel.MODEL_F02H_arrows;
		} else if (modelName.equals("KYV36")) {
			return AndroidModel.MODEL_KYV36_DIGNO_rafre;
		} else if (modelName.equals("SCV32")) {
			return AndroidModel.MODEL_SCV32_Galaxy_A8;
		} else if (modelName.equals("503SH")) {
			return AndroidModel.MODEL_503SH_AQUOS_Xx2_mini;
		} else if (modelName.equals("SHV33")) {
			return AndroidModel.MODEL_SHV33_AQUOS_SERIE_mini;
		} else if (modelName.equals("DM-01H")) {
			return AndroidModel.MODEL_DM01H;
		} else if (modelName.equals("KYV37")) {
			return AndroidModel.MODEL_KYV37_Qua_phone;
		} else if (modelName.equals("SC-02H")) {
			return AndroidModel.MODEL_SC02H_Galaxy_S7_edge;
		} else if (modelName.equals("SCV33")) {
			return AndroidModel.MODEL_SCV33_Galaxy_S7_edge;
		} else if (modelName.equals("SH-04H")) {
			return AndroidModel.MODEL_SH04H_AQUOS_ZETA;
		} else if (modelName.equals("SHV34")) {
			return AndroidModel.MODEL_SHV34_AQUOS_SERIE;
		} else if (modelName.equals("506SH")) {
			return AndroidModel.MODEL_506SH_AQUOS_Xx3;
		} else if (modelName.equals("HTV32")) {
			return AndroidModel.MODEL_HTV32_HTC_10;
		} else if (modelName.equals("503KC")) {
			return AndroidModel.MODEL_503KC_DIGNO_E;
		} else if (modelName.equals("SO-04H")) {
			return AndroidModel.MODEL_SO04H_Xperia_X_Performance;
		} else if (modelName.equals("SOV33")) {
			return AndroidModel.MODEL_SOV33_Xperia_X_Performance;
		} else if (modelName.equals("502SO")) {
			return AndroidModel.MODEL_502SO_Xperia_X_Performance;
		} else if (modelName.equals("SHV35")) {
			return AndroidModel.MODEL_SHV35_AQUOS_U;
		} else if (modelName.equals("LGV33")) {
			return AndroidModel.MODEL_LGV33_Qua_phone_PX;
		} else if (modelName.equals("F-03H")) {
			return AndroidModel.MODEL_F03H_arrows_SV;
		} else if (modelName.equals("DM-02H")) {
			return AndroidModel.MODEL_DM02H_DM02H;
		} else if (modelName.equals("507SH")) {
			return AndroidModel.MODEL_507SH_507SH;
		} else if (modelName.equals("SHV36")) {
			return AndroidModel.MODEL_SHV36_BASIO2;
		} else if (modelName.equals("509SH")) {
			return AndroidModel.MODEL_509SH;
		} else if (modelName.equals("601SO")) {
			return AndroidModel.MODEL_601SO_Xperia_XZ;
		} else if (modelName.equals("SOV34")) {
			return AndroidModel.MODEL_SOV34_Xperia_XZ;
		} else if (modelName.equals("SO-01J")) {
			return AndroidModel.MODEL_SO01J_Xperia_XZ;
		} else if (modelName.equals("SO-02J")) {
			return AndroidModel.MODEL_SO02J_Xperia_X_Compact;
		} else if (modelName.equals("SH-02J")) {
			return AndroidModel.MODEL_SH02J_AQUOS_EVER;
		} else if (modelName.equals("MO-01K")) {
			return AndroidModel.MODEL_MO01K_MONO;
		}
		// This is the single fallback for every unmatched name, including the empty string.
		return AndroidModel.MODEL_UNKNOWN;
	}
}
