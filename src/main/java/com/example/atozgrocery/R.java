package com.example.atozgrocery;

public final class R {
    private R() {
    }

    public static final class color {
        public static int admin_button_green = 2131034139;
        public static int black = 2131034146;
        public static int divider_gray = 2131034218;
        public static int gray_text = 2131034223;
        public static int green = 2131034224;
        public static int light_gray_bg = 2131034227;
        public static int nav_item_color = 2131034882;
        public static int primary_dark_green = 2131034885;
        public static int primary_green = 2131034888;
        public static int primary_green_dark = 2131034889;
        public static int primary_green_light = 2131034890;
        public static int purple_500 = 2131034897;
        public static int purple_700 = 2131034898;
        public static int red = 2131034899;
        public static int secondary_text = 2131034902;
        public static int teal_200 = 2131034913;
        public static int teal_700 = 2131034914;
        public static int white = 2131034917;

        private color() {
        }
    }

    public static final class dimen {
        public static int padding_large = 2131100445;
        public static int padding_medium = 2131100446;
        public static int padding_small = 2131100447;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int admin_item_bg = 2131165304;
        public static int card_bg = 2131165315;
        public static int card_bg_rounded = 2131165316;
        public static int ic_add_photo = 2131165343;
        public static int ic_cart = 2131165351;
        public static int ic_email = 2131165354;
        public static int ic_headset = 2131165355;
        public static int ic_home = 2131165356;
        public static int ic_launcher_background = 2131165358;
        public static int ic_launcher_foreground = 2131165359;
        public static int ic_local_offer = 2131165360;
        public static int ic_logout = 2131165361;
        public static int ic_notification = 2131165369;
        public static int ic_person = 2131165373;
        public static int ic_phone = 2131165374;
        public static int ic_search = 2131165375;
        public static int ic_shopping_cart = 2131165377;
        public static int ic_whatsapp = 2131165378;
        public static int item_background = 2131165380;
        public static int placeholder = 2131165453;
        public static int quantity_bg = 2131165454;
        public static int rounded_bg = 2131165455;
        public static int rounded_edittext = 2131165456;
        public static int rounded_image = 2131165457;
        public static int search_bar_bg = 2131165458;

        private drawable() {
        }
    }

    public static final class id {
        public static int accountFragmentLayout = 2131230768;
        public static int adminActionsLayout = 2131230794;
        public static int bottomNav = 2131230818;
        public static int brandImage = 2131230823;
        public static int brandName = 2131230824;
        public static int brandsRecycler = 2131230825;
        public static int btnAddBrand = 2131230831;
        public static int btnAddCategory = 2131230832;
        public static int btnAddOffer = 2131230833;
        public static int btnAddProduct = 2131230834;
        public static int btnAddToCart = 2131230835;
        public static int btnBack = 2131230836;
        public static int btnConfirmOrder = 2131230837;
        public static int btnDecrease = 2131230838;
        public static int btnDelete = 2131230839;
        public static int btnDeleteOffer = 2131230840;
        public static int btnDelivered = 2131230841;
        public static int btnDeliveredOrders = 2131230871;
        public static int btnDomestic = 2131230842;
        public static int btnEdit = 2131230843;
        public static int btnEditOffer = 2131230844;
        public static int btnHelpline = 2131230845;
        public static int btnIncrease = 2131230846;
        public static int btnLogin = 2131230847;
        public static int btnLogout = 2131230848;
        public static int btnLowStock = 2131230849;
        public static int btnManageBrands = 2131230850;
        public static int btnManageCategories = 2131230851;
        public static int btnManageOffers = 2131230852;
        public static int btnManageProducts = 2131230853;
        public static int btnMyOrders = 2131230854;
        public static int btnOnTheWay = 2131230855;
        public static int btnOrderNow = 2131230856;
        public static int btnRegister = 2131230857;
        public static int btnRemove = 2131230858;
        public static int btnReset = 2131230859;
        public static int btnSearch = 2131230860;
        public static int btnSelectBrandImage = 2131230861;
        public static int btnSelectCategoryImage = 2131230862;
        public static int btnSelectImage = 2131230863;
        public static int btnSelectOfferImage = 2131230864;
        public static int btnUpload = 2131230865;
        public static int btnUploadBrand = 2131230866;
        public static int btnUploadCategory = 2131230867;
        public static int btnUploadOffer = 2131230868;
        public static int btnViewCategories = 2131230869;
        public static int btnWholesale = 2131230870;
        public static int cartFragmentLayout = 2131230876;
        public static int categoriesRecycler = 2131230877;
        public static int categoryImage = 2131230878;
        public static int categoryName = 2131230879;
        public static int etAddress = 2131230958;
        public static int etBrandName = 2131230959;
        public static int etCategoryName = 2131230960;
        public static int etEmail = 2131230961;
        public static int etEmailOrPhone = 2131230962;
        public static int etFullName = 2131230963;
        public static int etName = 2131230964;
        public static int etNewPassword = 2131230965;
        public static int etOTP = 2131230966;
        public static int etOfferDescription = 2131230967;
        public static int etOfferTitle = 2131230968;
        public static int etPassword = 2131230969;
        public static int etPhone = 2131230970;
        public static int etProductName = 2131230971;
        public static int etProductPrice = 2131230972;
        public static int etQuantity = 2131230973;
        public static int etSearch = 2131230974;
        public static int helplineLayout = 2131231005;
        public static int homeFragmentLayout = 2131231010;
        public static int imgBrand = 2131231020;
        public static int imgCategory = 2131231021;
        public static int imgOffer = 2131231022;
        public static int imgOfferBanner = 2131231023;
        public static int imgProduct = 2131231024;
        public static int inputEmail = 2131231029;
        public static int inputPassword = 2131231030;
        public static int inputSearch = 2131231031;
        public static int inputSearchHome = 2131231032;
        public static int itemBrandLayout = 2131231037;
        public static int itemCategoryLayout = 2131231038;
        public static int loginLayout = 2131231053;
        public static int logo = 2131231054;
        public static int main_layout = 2131231056;
        public static int menu_logout = 2131231082;
        public static int nav_account = 2131231117;
        public static int nav_cart = 2131231118;
        public static int nav_home = 2131231119;
        public static int nav_host_fragment = 2131231120;
        public static int nav_offers = 2131231121;
        public static int nav_search = 2131231122;
        public static int offersFragmentLayout = 2131231142;
        public static int progressBar = 2131231178;
        public static int radioGroupType = 2131231182;
        public static int rbDomestic = 2131231184;
        public static int rbWholesale = 2131231185;
        public static int recyclerBrands = 2131231187;
        public static int recyclerCart = 2131231188;
        public static int recyclerCategories = 2131231189;
        public static int recyclerDelivered = 2131231190;
        public static int recyclerLowStock = 2131231191;
        public static int recyclerManageOffers = 2131231192;
        public static int recyclerOffers = 2131231193;
        public static int recyclerOrderItems = 2131231194;
        public static int recyclerProducts = 2131231195;
        public static int recyclerSearch = 2131231196;
        public static int recyclerSearchResults = 2131231197;
        public static int recyclerView = 2131231198;
        public static int registerLayout = 2131231199;
        public static int rvMyOrders = 2131231208;
        public static int searchFragmentLayout = 2131231219;
        public static int spinnerBrand = 2131231250;
        public static int spinnerCategory = 2131231251;
        public static int splashLayout = 2131231252;
        public static int tabs = 2131231275;
        public static int textNoResults = 2131231292;
        public static int toolbar = 2131231311;
        public static int tvAdminTitle = 2131231326;
        public static int tvAllCategoriesTitle = 2131231327;
        public static int tvBrand = 2131231328;
        public static int tvBrandsTitle = 2131231329;
        public static int tvCartTitle = 2131231330;
        public static int tvCategoriesTitle = 2131231331;
        public static int tvCategory = 2131231332;
        public static int tvCustomerName = 2131231333;
        public static int tvDate = 2131231334;
        public static int tvEmail = 2131231335;
        public static int tvForgotPassword = 2131231336;
        public static int tvHeader = 2131231337;
        public static int tvHelplineTitle = 2131231338;
        public static int tvLoginLink = 2131231339;
        public static int tvLoginTitle = 2131231340;
        public static int tvLowStockTitle = 2131231341;
        public static int tvMobile = 2131231342;
        public static int tvMobileHelpline = 2131231343;
        public static int tvName = 2131231344;
        public static int tvOfferDescription = 2131231345;
        public static int tvOfferTitle = 2131231346;
        public static int tvOffersTitle = 2131231347;
        public static int tvOrderId = 2131231348;
        public static int tvOrderNo = 2131231349;
        public static int tvPrice = 2131231350;
        public static int tvProductName = 2131231351;
        public static int tvProductPrice = 2131231352;
        public static int tvProductQuantity = 2131231353;
        public static int tvQuantity = 2131231354;
        public static int tvRegisterLink = 2131231355;
        public static int tvRegisterTitle = 2131231356;
        public static int tvRole = 2131231357;
        public static int tvSplashTitle = 2131231358;
        public static int tvStatus = 2131231359;
        public static int tvStock = 2131231360;
        public static int tvTitle = 2131231361;
        public static int tvTotal = 2131231362;
        public static int tvTotalPrice = 2131231363;
        public static int tvWhatsAppHelpline = 2131231364;
        public static int txtEmptyDelivered = 2131231365;
        public static int viewPager = 2131231372;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_account = 2131427356;
        public static int activity_admin = 2131427357;
        public static int activity_admin_add_brand = 2131427358;
        public static int activity_admin_add_category = 2131427359;
        public static int activity_admin_add_offer = 2131427360;
        public static int activity_admin_dashboard = 2131427361;
        public static int activity_admin_upload = 2131427362;
        public static int activity_all_categories = 2131427363;
        public static int activity_delivered_orders = 2131427364;
        public static int activity_employee_dashboard = 2131427365;
        public static int activity_employee_order_details = 2131427366;
        public static int activity_forgot_password = 2131427367;
        public static int activity_helpline = 2131427368;
        public static int activity_login = 2131427369;
        public static int activity_low_stock = 2131427370;
        public static int activity_main = 2131427371;
        public static int activity_manage_brands = 2131427372;
        public static int activity_manage_categories = 2131427373;
        public static int activity_manage_offers = 2131427374;
        public static int activity_manage_products = 2131427375;
        public static int activity_my_orders = 2131427376;
        public static int activity_order_details = 2131427377;
        public static int activity_product_details = 2131427378;
        public static int activity_product_list = 2131427379;
        public static int activity_register = 2131427380;
        public static int activity_search_results = 2131427381;
        public static int activity_splash = 2131427382;
        public static int dialog_delivery_details = 2131427401;
        public static int fragment_account = 2131427402;
        public static int fragment_cart = 2131427403;
        public static int fragment_category = 2131427404;
        public static int fragment_employee_orders = 2131427405;
        public static int fragment_home = 2131427406;
        public static int fragment_offers = 2131427407;
        public static int fragment_search = 2131427408;
        public static int item_admin_product = 2131427411;
        public static int item_brand = 2131427412;
        public static int item_cart = 2131427413;
        public static int item_cart_product = 2131427414;
        public static int item_category = 2131427415;
        public static int item_employee_order = 2131427416;
        public static int item_manage_brand = 2131427417;
        public static int item_manage_category = 2131427418;
        public static int item_manage_offer = 2131427419;
        public static int item_manage_product = 2131427420;
        public static int item_my_order = 2131427421;
        public static int item_offer_banner = 2131427422;
        public static int item_order_product = 2131427423;
        public static int item_product = 2131427424;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131558400;
        public static int employee_menu = 2131558401;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int account = 2131820571;
        public static int app_name = 2131820575;
        public static int cart = 2131820590;
        public static int delete = 2131820614;
        public static int edit = 2131820615;
        public static int gcm_defaultSenderId = 2131820625;
        public static int google_api_key = 2131820626;
        public static int google_app_id = 2131820627;
        public static int google_crash_reporting_api_key = 2131820628;
        public static int google_storage_bucket = 2131820629;
        public static int hint_product_brand = 2131820631;
        public static int hint_product_category = 2131820632;
        public static int hint_product_name = 2131820633;
        public static int hint_product_price = 2131820634;
        public static int hint_product_quantity = 2131820635;
        public static int home = 2131820636;
        public static int offers = 2131820739;
        public static int product_price = 2131820745;
        public static int product_quantity = 2131820746;
        public static int project_id = 2131820747;
        public static int search = 2131820748;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_AtozGrocery_Heading = 2131886531;
        public static int Theme_AtozGrocery = 2131886626;
        public static int Theme_SplashScreen = 2131886711;
        public static int Widget_AtozGrocery_Button = 2131886899;

        private style() {
        }
    }
}
