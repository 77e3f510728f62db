/*
 * Picks recording settings for the current handset from a table keyed by its model string: a
 * sample rate, an audio source code and a voice flag, each of which may be -1. getInstance reads
 * the platform model once and passes it to forModel. It then caches the result in a static field,
 * so later callers share one object. forModel starts from fixed fallback values and lets a switch
 * over the mapped model code overwrite some or all of them before building an immutable result.
 * forModel can also be called directly with any model string; that returns a fresh object and
 * leaves the cache untouched.
 */
package jp.co.evvofen.sstaudio;

/**
 * Holds one immutable set of three audio settings. The fields are package-private and final, so
 * code in this package reads them directly and nothing can change them after construction.
 */
public class DeviceAudioConfig {

    /**
     * Filled lazily by getInstance and never reset, so after the first call every caller receives
     * the same object. It is written only inside the synchronized getInstance.
     */
    private static DeviceAudioConfig instance;
    
    /**
     * サンプリングレートを示す値。 -1 は未設定。
     */
    final int sampleRate;
    
    /**
     * AudioSourceを示す値。 -1 は未設定。
     */
    final int audioSource;
    
    /**
     * 録音にVoice Control のための設定が必要かを示す値。 -1 は未設定。
     */
    final int voiceFlag;
    
    /**
     * Private, so instances come only from forModel. Values are stored exactly as given with no
     * range checks, so -1 or any other int passes through unchanged.
     */
    private DeviceAudioConfig( int samplingRate, int audioSource, int voiceFlag )
    {
        this.sampleRate = samplingRate;
        this.audioSource = audioSource;
        this.voiceFlag = voiceFlag;
    }
    
    /**
     * 現在使用しているデバイスのものと思われるDeviceAudioConfigインスタンスを返します。
     */
    static synchronized DeviceAudioConfig getInstance()
    {
        // The null check and the assignment both run under the class lock that synchronized takes
        // on this static method, so two threads calling at once cannot build two separate
        // instances.
        if ( instance == null )
        {
            // The platform model string is the only input, so the cached result depends on nothing
            // else. To get settings for a different model, call forModel directly, because this
            // path always reads the running device.
            instance = forModel( android.os.Build.MODEL );
        }
        
        // Every call after the first returns this cached object without running forModel again.
        return instance;
    }
    
    /**
     * 与えられた Build.MODEL の機種における最適な設定を含んだDeviceAudioConfigインスタンスを返します。
     */
    static DeviceAudioConfig forModel( String model )
    {
        // case で上書きされない項目はこの値のまま使われる
        int sampleRate = 44100;
        int audioSource = 5;
        int voiceFlag = 1;

        // The raw model string is first mapped to a code by AndroidModelCode.model, and only that
        // code chooses the branch. Every branch, default included, overwrites at least one of the
        // three values, so the starting triple 44100, 5, 1 is never returned as a whole.
        switch ( AndroidModelCode.model( model ) )
        {
            // Models in this group get audio source 6, while sample rate and voice flag are both
            // set to -1, so only the source is chosen for them. To move a model to other settings,
            // remove its label here and add it to another group. A duplicate label within the same
            // switch does not compile.
            case MODEL_SC02B_GALAXYS:
            case MODEL_F12C:
            case MODEL_SO03C_XPERIA_RAY:
            case MODEL_SC02C_GALAXY_SII:
            case MODEL_DM009SH:
            case MODEL_INFOBAR_A01:
            case MODEL_IS11CA_GzOne:
            case MODEL_IS11T_REGZA_PHONE:
            case MODEL_007HW_VISION:
            case MODEL_IS11PT_MIRACH:
            case MODEL_007SH_AQUOS_PHONE:
            case MODEL_003P_SWEETY:
            case MODEL_007SH_KT:
            case MODEL_ISW11M_MOTOROLA_PHOTON:
            case MODEL_ISW12HT_HTC_EVO_3D:
            case MODEL_DM010SH:
            case MODEL_P_01D:
            case MODEL_T_01D_REGZA_PHONE:
            case MODEL_SMB101SH_AQUOS_PHONE_HYBRID:
            case MODEL_SC_03D_GALAXY_SII_LTE:
            case MODEL_F_03D_ARROWS_KISS:
            case MODEL_ISW11K_DINGO:
            case MODEL_SC04D_GALAXY_NEXUS:
            case MODEL_SO01D_XPERIA_PLAY:
            case MODEL_SH02D_AQUOS_PHONE:
            case MODEL_N01D:
            case MODEL_L01D_OPTIMUS_LTE:
            case MODEL_ISW1F_ARROWS_Z:
            case MODEL_F05D_ARROWS_X_LTE:
            case MODEL_IS11N_MEDIAS_BR:
            case MODEL_IS12F_ARROWS_ES:
            case MODEL_IS14SH_AQUOS_PHONE:
            case MODEL_101P_LUMIX_PHONE:
            case MODEL_103SH_ARROWS_u:
            case MODEL_101N_MEDIAS_CH:
            case MODEL_ISW11SC_GALAXY_SII_WIMAX:
            case MODEL_IS11LG_OPTIMUS_X:
            case MODEL_DM011SH:
            case MODEL_101K_HONEY_BEE:
            case MODEL_INFOBAR_C01:
            case MODEL_SH04D_Q_POT_PHONE:
            case MODEL_DM012SH:
            case MODEL_F08D:
            case MODEL_104SH_AQUOS_PHONE:
            case MODEL_N05D_MEDIAS_ES:
            case MODEL_IS12M_MOTOROLA_RAZER:
            case MODEL_101DL_DELL_STREAK_PRO:
            case MODEL_IS12S_XPERIA_ACRO_HD:
            case MODEL_SO03D_XPERIA_ACRO_HD:
            case MODEL_P05D:
            case MODEL_SH06D_AQUOS_PHONE:
            case MODEL_102P:
            case MODEL_P04D:
            case MODEL_SC05D_GALAXY_NOTE:
            case MODEL_ISW13HT_HTC_J:
            case MODEL_URBANO_PROGRESSO:
            case MODEL_SH07D_AQUOS_PHONE_ST:
            case MODEL_F09D_ANTEPRIMA:
            case MODEL_SC06D_GALAXY_SIII:
            case MODEL_ISW16SH:
            case MODEL_SH06D_NERV:
            case MODEL_L05D_OPTIMUS_IT:
            case MODEL_SH09D_AQUOS_PHONE_ZETA:
            case MODEL_IS15SH_AQUOS_PHONE_SL:
            case MODEL_P06D_ELUGA_V:
            case MODEL_N07D_MEDIAS_X:
            case MODEL_102SH2_AQUOS_PHONE:
            case MODEL_107SH_PANTONE5:
            case MODEL_ISW13F_ARROWS_Z:
            case MODEL_IS17SH_AQUOS_PHONE_CL:
            case MODEL_T02D_REGZA_PHONE:
            case MODEL_101F_ARROWS_A:
            case MODEL_L06D_OPTIMUS_VU:
            case MODEL_SO04D_Xperia_GX:
            case MODEL_SO05D_XPERIA_SX:
            case MODEL_F11D_ARROWS_ME:
            case MODEL_L06DJOJO:
            case MODEL_SH01E_AQUOS_PHONE_si:
            case MODEL_201HW_STREAM:
            case MODEL_L01E_Optimus_G:
            case MODEL_201M_MOTOROLA_RAZR_M:
            case MODEL_LGL21_Optimus_G:
            case MODEL_PTL21_VEGA:
            case MODEL_SOL21_Xperia_VL:
            case MODEL_SHL21_AQUOS_PHONE:
            case MODEL_CAL21_GzOne_TYPEL:
            case MODEL_FJL21_ARROWS_ef:
            case MODEL_GALAXY_SIII_Progre:
            case MODEL_KYL21_DIGNO_S:
            case MODEL_SO01E_Xperia_AX:
            case MODEL_SC02E_GALAXY_Note_II:
            case MODEL_HW01E_Ascend:
            case MODEL_F04E_ARROWS_V:
            case MODEL_SH02E_AQUOS_PHONE_ZETA:
            case MODEL_N02E_MEDIAS_U:
            case MODEL_SC03E_GALAXY_S_III_a:
            case MODEL_SH01EVW:
            case MODEL_DM013SH:
            case MODEL_F03E:
            case MODEL_SBM200SH:
            case MODEL_PadFone2:
            case MODEL_SH04E_AQUOS_PHONE_EX:
            case MODEL_201K_HONEY_BEE:
            case MODEL_P02E_ELUGA_X:
            case MODEL_SO02E_XPERIA_Z:
            case MODEL_HTX21_INFOBAR_A02:
            case MODEL_201F_ARROWS_A:
            case MODEL_F02E_ARROWS_X:
            case MODEL_N04E_MEDIAS_X:
            case MODEL_DM014SH:
            case MODEL_L04E_OptimusGPro:
            case MODEL_N05E_MEDIAS_W:
            case MODEL_SO04E_XPERIA_A:
            case MODEL_SC04E_GALAXY_S4:
            case MODEL_SH06E_AQUOS_PHONE_ZETA:
            case MODEL_SOL22_Xperia_UL:
            case MODEL_HTL22_HTC_J_One:
            case MODEL_N06E_MEDIAS_X:
            case MODEL_SH07E_AQUOS_PHONE_si:
            case MODEL_L05E_Optimus_it:
            case MODEL_SBM205SH_AQUOS_PHONE_ss:
            case MODEL_SBM206SH_AQUOS_PHONE_Xx:
            case MODEL_202F_ARROWS_A:
            case MODEL_202K_DINGO_R:
            case MODEL_SHL22_AQUOS_PHONE_SERIE:
            case MODEL_F07E:
            case MODEL_DM015K:
            case MODEL_F09E:
            case MODEL_G2_L01F:
            case MODEL_SC01F_GALAXY_Note_3:
            case MODEL_SCL22_GALAXY_Note_3:
            case MODEL_SOL23_Xperia_Z1:
            case MODEL_SO01F_Xperia_Z1:
            case MODEL_F01F_ARROWS_NX:
            case MODEL_SH01F_AQUOS_PHONE_ZETA:
            case MODEL_SHL23_AQUOS_PHONE:
            case MODEL_FJL22_ARROWS_Z:
            case MODEL_KYL22_DIGNO_M:
            case MODEL_LGL22_isai:
            case MODEL_SBM302SH_AQUOS_PHONE_Xx:
            case MODEL_301F_ARROWS_A:
            case MODEL_SH01FDQ_DRAGON_QUEST:
            case MODEL_F03F:
            case MODEL_SO02F_XperiaZ1f:
            case MODEL_SH02F_AQUOS_PHONE_EX:
            case MODEL_DM016SH:
            case MODEL_LGL23_G_Flex:
            case MODEL_SOL24_Xperia_Z_Ultra:
            case MODEL_SBM303SH_AQUOS_PHONE_Xx_mini:
            case MODEL_SHL24_AQUOS_PHONE_SERIE_mini:
            case MODEL_SC01E_GALAXY_Tab_7_7_Plus:
            case MODEL_GALAXY_S5_SC04F:
            case MODEL_GALAXY_S5_SCL23:
            case MODEL_Xperia_Z2_SO03F:
            case MODEL_SH04F_AQUOS_ZETA:
            case MODEL_SOL25_Xperia_ZL2:
            case MODEL_304SH_AQUOS_Xx:
            case MODEL_SH05F:
            case MODEL_F05F_ARROWS_NX:
            case MODEL_SHL25_AQUOS_SERIE:
            case MODEL_SO04F_Xperia_A2:
            case MODEL_KYY23_URBANO_L03:
            case MODEL_LGL24_isai_FL_LGL24:
            case MODEL_KYY24_TORQUE_G01:
            case MODEL_HTL23_HTC_J_butterfly:
            case MODEL_305SH_AQUOS_CRYSTA:
            case MODEL_SC02G_GALAXY_S5_ACTIVE:
            case MODEL_302HW_STREAM_S:
            case MODEL_SO01G_Xperia_Z3:
            case MODEL_SC01G_GALAXY_Note_Edge:
            case MODEL_SOL26_Xperia_Z3:
            case MODEL_SCL24_GALAXY_Note_Edge:
            case MODEL_302KC_DIGNO_T:
            case MODEL_WX05SH_AQUOS_PHONE_ef:
            case MODEL_WX10K_DIGNO_DUAL2:
            case MODEL_WX04SH_AQUOS_PHONE_es:
            case MODEL_EM01F_ARROWS_S:
            case MODEL_GL07S_STREAM_X:
            case MODEL_SO02G_Xperia_Z3_Compact:
            case MODEL_SH01G_AQUOS_ZETA:
            case MODEL_F02G_ARROWS_NX:
            case MODEL_SH02G:
            case MODEL_Nexus6:
            case MODEL_LGV31_isai_VL:
            case MODEL_402SH_AQUOS_CRYSTAL_X:
            case MODEL_SHV31_AQUOS_SERIE_mini:
            case MODEL_KYL23_miraie:
            case MODEL_KYV32_BASIO:
            case MODEL_402LG_Spray:
            case MODEL_KYV33_INFOBAR_A03:
            case MODEL_404KC_DIGNO_U_C:
            case MODEL_GalaxyS6Edge_SC04G:
            case MODEL_GalaxyS6_SC05G:
            case MODEL_GalaxyS6Edge_SCV31:
            case MODEL_F04G_ARROWS_NX:
            case MODEL_SH03G_AQUOS_ZETA:
            case MODEL_DM01G:
            case MODEL_LGV32_isai_vivid:
            case MODEL_404SC_Galaxy_S6_edge:
            case MODEL_HTV31_HTC_J_butterfly:
            case MODEL_SHV32_AQUOS_SERIE:
            case MODEL_SO03G_Xperia_Z4:
            case MODEL_SOV31_Xperia_Z4:
            case MODEL_402SO_Xperia_Z4:
            case MODEL_SH04G_AQUOS_EVER:
            case MODEL_SO04G_Xperia_A4:
            case MODEL_404SH_AQUOS_Xx:
            case MODEL_KYV35_TORQUE_G02:
            case MODEL_403SH_AQUOS_CRYSTAL_2:
            case MODEL_KYV34_URBANO_V02:
            case MODEL_NEXUS_5X:
            case MODEL_SH01H_AQUOS_ZETA:
            case MODEL_SO01H_Xperia_Z5:
            case MODEL_SC01H_Galaxy_Active_neo:
            case MODEL_502SH_AQUOS_Xx2:
            case MODEL_SH02H_AQUOS_Compact:
            case MODEL_F02H_arrows:
            case MODEL_KYV36_DIGNO_rafre:
            case MODEL_DM01H:
            case MODEL_KYV37_Qua_phone:
            case MODEL_SC02H_Galaxy_S7_edge:
            case MODEL_SCV33_Galaxy_S7_edge:
            case MODEL_SH04H_AQUOS_ZETA:
            case MODEL_SHV34_AQUOS_SERIE:
            case MODEL_506SH_AQUOS_Xx3:
            case MODEL_SO04H_Xperia_X_Performance:
            case MODEL_SOV33_Xperia_X_Performance:
            case MODEL_502SO_Xperia_X_Performance:
            case MODEL_SHV35_AQUOS_U:
            case MODEL_LGV33_Qua_phone_PX:
            case MODEL_F03H_arrows_SV:
            case MODEL_DM02H_DM02H:
            case MODEL_507SH_507SH:
            case MODEL_SHV36_BASIO2:
            case MODEL_509SH:
            case MODEL_601SO_Xperia_XZ:
            case MODEL_SOV34_Xperia_XZ:
            case MODEL_SO01J_Xperia_XZ:
            case MODEL_SO02J_Xperia_X_Compact:
            case MODEL_SH02J_AQUOS_EVER:
                sampleRate = -1;
                audioSource = 6;
                voiceFlag = -1;
                break;

            // Differs from the group above only in audio source, which becomes 1 instead of 6.
            // Sample rate and voice flag are again -1.
            case MODEL_SC01C_GalaxyTab:
            case MODEL_SH13C_AQUOS_PHONE_f:
            case MODEL_P07C:
            case MODEL_102SH_AQUOS_PHONE:
            case MODEL_HTL21_HTC_J_butterfly:
            case MODEL_HW03E_Ascend_D2:
            case MODEL_P03E_ELUGA_P:
            case MODEL_SC02F_GALAXY_J:
            case MODEL_KYY22_URBANO_L02:
            case MODEL_Nexus6P:
            case MODEL_SCV32_Galaxy_A8:
                sampleRate = -1;
                audioSource = 1;
                voiceFlag = -1;
                break;

            // These models get a sample rate of 48000 but -1 for both audio source and voice flag,
            // so only the rate is fixed for them.
            case MODEL_SH03C_LYNX3D:
            case MODEL_001DL_DELL_STREAK:
                sampleRate = 48000;
                audioSource = -1;
                voiceFlag = -1;
                break;

            // Same 48000 sample rate as the group above, but audio source is set to 0 rather than
            // -1. Voice flag stays -1.
            case MODEL_T01C_REGZA_PHONE:
            case MODEL_IS06_SIRIUS_ALPHA:
            case MODEL_IS04_REGZA_PHONE:
                sampleRate = 48000;
                audioSource = 0;
                voiceFlag = -1;
                break;

            // Audio source 0, with sample rate and voice flag at -1. Unlike the previous group,
            // the rate is not fixed here.
            case MODEL_SO01C_XPERIA_ARC:
            case MODEL_SBM009SH_AQUOS_PHONE:
            case MODEL_N06C_MEDIAS_WP:
            case  MODEL_SH12C_AQUOS_PHONE:
            case MODEL_SO02C_EXPERIA_Acro:
            case MODEL_IS11S_EXPERIA_Acro:
            case MODEL_IS12SH_AQUOS_PHONE:
            case MODEL_IS11SH_AQUOS_PHONE:
            case MODEL_006SH_AQUOS_PHONE:
            case MODEL_008Z:
            case MODEL_009SH_Y:
            case MODEL_IS13SH_AQUOS_PHONE:
            case MODEL_P_02D_LUMIX_PHONE:
            case MODEL_L02D_PRADA_PHONE:
            case MODEL_SO02D_XPERIA_NX:
            case MODEL_106SH_AQUOS_PHONE_Xx:
            case MODEL_P07D_ELUGA_POWER:
            case MODEL_SH10D_AQUOS_PHONE_SV:
            case MODEL_SBM107SHB:
            case MODEL_N03E:
            case MODEL_SBM203SH_AQUOS_PHONEXx:
            case MODEL_KYY21_URBANO_L01:
            case MODEL_401SO_Xperia_Z3:
            case MODEL_KYV31_URBANO_V01:
            case MODEL_ALEL02:
            case MODEL_F01H_ARROWS_FIT:
            case MODEL_503HW_LUMIERE:
            case MODEL_SOV32_Xperia_Z5:
            case MODEL_501SO_Xperia_Z5:
            case MODEL_SO02H_Xperia_Z5_Compact:
            case MODEL_SO03H_Xperia_Z5_Premium:
            case MODEL_503SH_AQUOS_Xx2_mini:
            case MODEL_SHV33_AQUOS_SERIE_mini:
                sampleRate = -1;
                audioSource = 0;
                voiceFlag = -1;
                break;

            // This group assigns only two fields. A model here returns sample rate -1, voice flag
            // -1 and audio source 5, the fallback from the start of the method, since nothing in
            // this branch touches audio source.
            case MODEL_SH01D_AQUOS_PHONE:
            case MODEL_009Z_STAR7:
            case MODEL_N04D_MEDIAS_LTE:
                sampleRate = -1;
                voiceFlag = -1;
                break;

            // Sets both a 48000 sample rate and audio source 6, with voice flag -1.
            case MODEL_F10D_ARROWS_X:
            case MODEL_L02E:
                sampleRate = 48000;
                audioSource = 6;
                voiceFlag = -1;
                break;
                
            // Sample rate is left alone, so these models are the only ones that come back with
            // 44100. The full result is 44100, audio source 6, voice flag -1.
            case MODEL_F06E_ARROWS_NX:
            case MODEL_HTV32_HTC_10:
            case MODEL_503KC_DIGNO_E:
                audioSource = 6;
                voiceFlag = -1;
                break;

            // The only branch that keeps voice flag at its starting value. This model alone
            // returns voice flag 1, together with -1 for both sample rate and audio source.
            case MODEL_MO01K_MONO:
                sampleRate = -1;
                audioSource = -1;
                break;

            // Any code not listed in a case above ends here with all three values at -1, so no
            // setting is chosen for that device.
            default:
                voiceFlag = -1;
                sampleRate = -1;
                audioSource = -1;
                break;
        }
        
        // The three locals chosen by the switch go straight to the private constructor. A new
        // object is built on every call, so only getInstance hands out a shared one.
        return new DeviceAudioConfig(sampleRate, audioSource, voiceFlag);
    }

}
