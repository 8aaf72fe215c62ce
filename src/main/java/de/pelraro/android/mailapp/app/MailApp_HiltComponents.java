/*
 * Declares the app's dependency-injection component tree as Dagger component types, with
 * SingletonC as the root and every other component reached from it through builder bindings.
 * Control flows downward: SingletonC hands out builders for ActivityRetainedC and ServiceC,
 * ActivityRetainedC for ActivityC and ViewModelC, ActivityC for FragmentC and ViewC, and FragmentC
 * for ViewWithFragmentC. A child component can use every binding of its ancestors, so objects
 * bound in AppModule reach all lower components, while a parent never sees a child's bindings. The
 * injector and entry point interfaces each component implements decide which app classes can get
 * dependencies from it and which builders can be fetched from it.
 */
package de.pelraro.android.mailapp.app;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import de.pelraro.android.mailapp.MainActivity_GeneratedInjector;
import de.pelraro.android.mailapp.addressbook.AdressbookFragment_GeneratedInjector;
import de.pelraro.android.mailapp.addressbook.ContactDetailsFragment_GeneratedInjector;
import de.pelraro.android.mailapp.addressbook.NewContactFragment_GeneratedInjector;
import de.pelraro.android.mailapp.addressbook.PhotoFragment_GeneratedInjector;
import de.pelraro.android.mailapp.addressbook.PickContactDetailsFragment_GeneratedInjector;
import de.pelraro.android.mailapp.addressbook.PickContactFragment_GeneratedInjector;
import de.pelraro.android.mailapp.calendar.CalendarCustomRecurrenceFragment_GeneratedInjector;
import de.pelraro.android.mailapp.calendar.CalendarDayFragment_GeneratedInjector;
import de.pelraro.android.mailapp.calendar.CalendarEventDetailFragment_GeneratedInjector;
import de.pelraro.android.mailapp.calendar.CalendarEventEditFragment_GeneratedInjector;
import de.pelraro.android.mailapp.calendar.CalendarEventReminderFragment_GeneratedInjector;
import de.pelraro.android.mailapp.calendar.CalendarFragment_GeneratedInjector;
import de.pelraro.android.mailapp.calendar.CalendarRecurrenceEndFragment_GeneratedInjector;
import de.pelraro.android.mailapp.calendar.CalendarRecurrenceFragment_GeneratedInjector;
import de.pelraro.android.mailapp.calendar.CalendarSelectFragment_GeneratedInjector;
import de.pelraro.android.mailapp.calendar.CalendarTransparencyFragment_GeneratedInjector;
import de.pelraro.android.mailapp.compose.sendFax.NewFaxFragment_GeneratedInjector;
import de.pelraro.android.mailapp.compose.sendMail.NewMailFragment_GeneratedInjector;
import de.pelraro.android.mailapp.compose.sendPostcard.CountryFragment_GeneratedInjector;
import de.pelraro.android.mailapp.compose.sendPostcard.NewPostcardAddressFragment_GeneratedInjector;
import de.pelraro.android.mailapp.compose.sendPostcard.NewPostcardFragment_GeneratedInjector;
import de.pelraro.android.mailapp.compose.sendPostcard.NewPostcardTextFragment_GeneratedInjector;
import de.pelraro.android.mailapp.compose.sendSms.NewSmsFragment_GeneratedInjector;
import de.pelraro.android.mailapp.di.AppModule;
import de.pelraro.android.mailapp.di.ArchitecturePresentationModule;
import de.pelraro.android.mailapp.di.ViewModelModule;
import de.pelraro.android.mailapp.di.WidgetEntryPoint;
import de.pelraro.android.mailapp.login.LoginFragment_GeneratedInjector;
import de.pelraro.android.mailapp.login.OnboardingFragment_GeneratedInjector;
import de.pelraro.android.mailapp.mails.folders.MailFolderFragment_GeneratedInjector;
import de.pelraro.android.mailapp.mails.folders.MailSubFolderFragment_GeneratedInjector;
import de.pelraro.android.mailapp.mails.folders.PickMailFolderFragment_GeneratedInjector;
import de.pelraro.android.mailapp.mails.list.MailListFragment_GeneratedInjector;
import de.pelraro.android.mailapp.mails.maildetails.AddToContactFragment_GeneratedInjector;
import de.pelraro.android.mailapp.mails.maildetails.AttachmentPreviewFragment_GeneratedInjector;
import de.pelraro.android.mailapp.mails.maildetails.MailDetailFragment_GeneratedInjector;
import de.pelraro.android.mailapp.mails.ogury.ConsentFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.AccountAddFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.AccountInfoFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.AccountListFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.AppearanceFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.CreditFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.DebuggingFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.EmailDisplayFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.EmailPreviewFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.FeedbackFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.InfoFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.InfoWebViewFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.InputPinFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.ListSettingsFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.PGPFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.PinProtectionFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.PurchaseFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.PushFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.SettingsFragment_GeneratedInjector;
import de.pelraro.android.mailapp.settings.SignatureFragment_GeneratedInjector;
import de.pelraro.android.mailapp.share.ShareFragment_GeneratedInjector;
import de.pelraro.android.mailapp.storage.details.OnlineStorageMetaDataFragment_GeneratedInjector;
import de.pelraro.android.mailapp.storage.filelist.OnlineStorageListFilesFragment_GeneratedInjector;
import de.pelraro.android.mailapp.storage.filelist.OnlineStoragePickFilesFragment_GeneratedInjector;
import de.pelraro.android.mailapp.storage.folderlist.OnlineStorageAddFolderFragment_GeneratedInjector;
import de.pelraro.android.mailapp.storage.folderlist.OnlineStorageListFolderFragment_GeneratedInjector;
import de.pelraro.android.mailapp.storage.folderlist.OnlineStoragePickFolderFragment_GeneratedInjector;
import de.pelraro.android.mailapp.viewmodel.AccountInfoViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.AccountListViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.AdViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.AdressbookViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.AppearanceViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.AttachmentPreviewViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.CalendarCustomRecurrenceViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.CalendarDayViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.CalendarEventDetailViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.CalendarEventEditViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.CalendarEventReminderViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.CalendarRecurrenceEndViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.CalendarRecurrenceViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.CalendarTransparencyViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.CalendarViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.ConsentViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.ContactDetailsViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.ContactsViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.CountryViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.CreditViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.DebuggingViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.EmailDisplayViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.EmailPreviewViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.FeedbackViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.InfoDetailViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.InfoViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.InputPinViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.ListSettingsViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.LoginViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.MailDetailViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.MailFolderViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.MailListViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.MailSubFolderViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.MailViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.MainViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.NewFaxViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.NewMailViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.NewPostcardAddressViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.NewPostcardTextViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.NewPostcardViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.NewSmsViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.OnboardingViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.OnlineStorageFilesViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.OnlineStorageFolderViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.OnlineStorageMetaDataViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.PgpViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.PinProtectionViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.PurchaseViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.PushViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.SettingsViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.ShareViewModel_HiltModules;
import de.pelraro.android.mailapp.viewmodel.SignatureViewModel_HiltModules;

import javax.inject.Singleton;

/**
 * A collection of components and modules that Hilt generates.
 */
public final class MailApp_HiltComponents {
  /**
   * Kept private so the outer class is never instantiated; it only serves as a namespace for the
   * nested component types, and Dagger builds implementations of those nested abstract classes,
   * not of this one.
   */
  private MailApp_HiltComponents() {
  }

  /**
   * A component whose lifetime is the life of the application.
   */
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          ArchitecturePresentationModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          SingletonC.ActivityRetainedCBuilderModule.class,
          SingletonC.ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent,
      GeneratedComponent, MailApp_GeneratedInjector, WidgetEntryPoint {
    // Listing ActivityRetainedC under subcomponents makes it a child of SingletonC and puts
    // ActivityRetainedC.Builder into SingletonC's graph; without it the activity-retained builder
    // entry point that SingletonC implements would have no binding to return and the graph would
    // fail to build. SingletonC carries @Singleton, so singleton-scoped bindings from AppModule
    // and ArchitecturePresentationModule are created once per SingletonC instance, and its
    // MailApp_GeneratedInjector and WidgetEntryPoint interfaces make application-level objects
    // reachable from outside the activity branch.
    @Module(
        subcomponents = ActivityRetainedC.class
    )
    interface ActivityRetainedCBuilderModule {
      @Binds
      ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
    }

    // Attaches ServiceC directly under SingletonC, so a service component sees application-level
    // bindings but nothing from the activity branch; SingletonC implements the entry point nested
    // in ServiceComponentManager, and that entry point is served by the builder binding declared
    // here.
    @Module(
        subcomponents = ServiceC.class
    )
    interface ServiceCBuilderModule {
      /**
       * Aliases Hilt's ServiceComponentBuilder to ServiceC.Builder; the return type must be
       * exactly the type the entry point exposes, otherwise the request made through that entry
       * point finds no binding.
       */
      @Binds
      ServiceComponentBuilder bind(ServiceC.Builder builder);
    }
  }

  /**
   * A component whose lifetime is the life of the service.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * Adds no methods of its own and inherits its whole contract from ServiceComponentBuilder,
     * which Dagger implements. ServiceC lists no modules, so everything it can inject comes from
     * SingletonC's graph or from what this builder binds.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the activity retained instance.
   */
  @Subcomponent(
      modules = {
          AccountInfoViewModel_HiltModules.KeyModule.class,
          AccountListViewModel_HiltModules.KeyModule.class,
          AdViewModel_HiltModules.KeyModule.class,
          AdressbookViewModel_HiltModules.KeyModule.class,
          AppearanceViewModel_HiltModules.KeyModule.class,
          AttachmentPreviewViewModel_HiltModules.KeyModule.class,
          CalendarCustomRecurrenceViewModel_HiltModules.KeyModule.class,
          CalendarDayViewModel_HiltModules.KeyModule.class,
          CalendarEventDetailViewModel_HiltModules.KeyModule.class,
          CalendarEventEditViewModel_HiltModules.KeyModule.class,
          CalendarEventReminderViewModel_HiltModules.KeyModule.class,
          CalendarRecurrenceEndViewModel_HiltModules.KeyModule.class,
          CalendarRecurrenceViewModel_HiltModules.KeyModule.class,
          CalendarTransparencyViewModel_HiltModules.KeyModule.class,
          CalendarViewModel_HiltModules.KeyModule.class,
          ConsentViewModel_HiltModules.KeyModule.class,
          ContactDetailsViewModel_HiltModules.KeyModule.class,
          ContactsViewModel_HiltModules.KeyModule.class,
          CountryViewModel_HiltModules.KeyModule.class,
          CreditViewModel_HiltModules.KeyModule.class,
          DebuggingViewModel_HiltModules.KeyModule.class,
          EmailDisplayViewModel_HiltModules.KeyModule.class,
          EmailPreviewViewModel_HiltModules.KeyModule.class,
          FeedbackViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          InfoDetailViewModel_HiltModules.KeyModule.class,
          InfoViewModel_HiltModules.KeyModule.class,
          InputPinViewModel_HiltModules.KeyModule.class,
          ListSettingsViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          ActivityRetainedC.ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          MailDetailViewModel_HiltModules.KeyModule.class,
          MailFolderViewModel_HiltModules.KeyModule.class,
          MailListViewModel_HiltModules.KeyModule.class,
          MailSubFolderViewModel_HiltModules.KeyModule.class,
          MailViewModel_HiltModules.KeyModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          NewFaxViewModel_HiltModules.KeyModule.class,
          NewMailViewModel_HiltModules.KeyModule.class,
          NewPostcardAddressViewModel_HiltModules.KeyModule.class,
          NewPostcardTextViewModel_HiltModules.KeyModule.class,
          NewPostcardViewModel_HiltModules.KeyModule.class,
          NewSmsViewModel_HiltModules.KeyModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          OnlineStorageFilesViewModel_HiltModules.KeyModule.class,
          OnlineStorageFolderViewModel_HiltModules.KeyModule.class,
          OnlineStorageMetaDataViewModel_HiltModules.KeyModule.class,
          PgpViewModel_HiltModules.KeyModule.class,
          PinProtectionViewModel_HiltModules.KeyModule.class,
          PurchaseViewModel_HiltModules.KeyModule.class,
          PushViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          ShareViewModel_HiltModules.KeyModule.class,
          SignatureViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Makes ActivityC a child of ActivityRetainedC rather than of SingletonC, so an activity
    // component sees the retained component's bindings, including the lifecycle, saved-state and
    // view model key modules listed above, plus all application bindings. ActivityRetainedC's
    // ActivityComponentBuilderEntryPoint depends on this module for the builder it returns.
    @Module(
        subcomponents = ActivityC.class
    )
    interface ActivityCBuilderModule {
      /**
       * Aliases ActivityComponentBuilder to ActivityC.Builder; because each ActivityRetainedC
       * instance owns this binding, every ActivityC built through it hangs below that particular
       * retained instance and shares its scoped objects.
       */
      @Binds
      ActivityComponentBuilder bind(ActivityC.Builder builder);
    }

    // Obtained from SingletonC through the activity-retained builder entry point; one built
    // ActivityRetainedC is the parent from which both ActivityC and ViewModelC are built, so those
    // two share whatever the retained component and SingletonC bind, but neither sees the other's
    // bindings.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Declared at the outer level but installed only through ActivityRetainedC's module list, so
   * ViewModelC is a child of ActivityRetainedC and a sibling of ActivityC; a view model can
   * therefore use retained and application bindings but none from activities or fragments. The
   * KeyModule list on ActivityRetainedC and the BindsModule list on ViewModelC name the same view
   * models: the key set lets the view model factory recognise a class as injectable, and the binds
   * map supplies the instance, so a view model entered in only one list will not be provided
   * properly.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Aliases Hilt's ViewModelComponentBuilder to ViewModelC.Builder, the type the view model
     * factory requests when it needs a fresh component in which to create one view model.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * A component whose lifetime is the life of the view model scoped instance.
   */
  @Subcomponent(
      modules = {
          AccountInfoViewModel_HiltModules.BindsModule.class,
          AccountListViewModel_HiltModules.BindsModule.class,
          AdViewModel_HiltModules.BindsModule.class,
          AdressbookViewModel_HiltModules.BindsModule.class,
          AppearanceViewModel_HiltModules.BindsModule.class,
          AttachmentPreviewViewModel_HiltModules.BindsModule.class,
          CalendarCustomRecurrenceViewModel_HiltModules.BindsModule.class,
          CalendarDayViewModel_HiltModules.BindsModule.class,
          CalendarEventDetailViewModel_HiltModules.BindsModule.class,
          CalendarEventEditViewModel_HiltModules.BindsModule.class,
          CalendarEventReminderViewModel_HiltModules.BindsModule.class,
          CalendarRecurrenceEndViewModel_HiltModules.BindsModule.class,
          CalendarRecurrenceViewModel_HiltModules.BindsModule.class,
          CalendarTransparencyViewModel_HiltModules.BindsModule.class,
          CalendarViewModel_HiltModules.BindsModule.class,
          ConsentViewModel_HiltModules.BindsModule.class,
          ContactDetailsViewModel_HiltModules.BindsModule.class,
          ContactsViewModel_HiltModules.BindsModule.class,
          CountryViewModel_HiltModules.BindsModule.class,
          CreditViewModel_HiltModules.BindsModule.class,
          DebuggingViewModel_HiltModules.BindsModule.class,
          EmailDisplayViewModel_HiltModules.BindsModule.class,
          EmailPreviewViewModel_HiltModules.BindsModule.class,
          FeedbackViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          InfoDetailViewModel_HiltModules.BindsModule.class,
          InfoViewModel_HiltModules.BindsModule.class,
          InputPinViewModel_HiltModules.BindsModule.class,
          ListSettingsViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MailDetailViewModel_HiltModules.BindsModule.class,
          MailFolderViewModel_HiltModules.BindsModule.class,
          MailListViewModel_HiltModules.BindsModule.class,
          MailSubFolderViewModel_HiltModules.BindsModule.class,
          MailViewModel_HiltModules.BindsModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          NewFaxViewModel_HiltModules.BindsModule.class,
          NewMailViewModel_HiltModules.BindsModule.class,
          NewPostcardAddressViewModel_HiltModules.BindsModule.class,
          NewPostcardTextViewModel_HiltModules.BindsModule.class,
          NewPostcardViewModel_HiltModules.BindsModule.class,
          NewSmsViewModel_HiltModules.BindsModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          OnlineStorageFilesViewModel_HiltModules.BindsModule.class,
          OnlineStorageFolderViewModel_HiltModules.BindsModule.class,
          OnlineStorageMetaDataViewModel_HiltModules.BindsModule.class,
          PgpViewModel_HiltModules.BindsModule.class,
          PinProtectionViewModel_HiltModules.BindsModule.class,
          PurchaseViewModel_HiltModules.BindsModule.class,
          PushViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          ShareViewModel_HiltModules.BindsModule.class,
          SignatureViewModel_HiltModules.BindsModule.class,
          ViewModelModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Each build() yields a separate ViewModelC, so view-model-scoped objects live in one
    // component per build and are not shared between view models. ViewModelC implements
    // ViewModelFactoriesEntryPoint, through which the factory reads the view model map filled by
    // the BindsModule entries listed on ViewModelC.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the activity.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          ActivityC.FragmentCBuilderModule.class,
          ActivityC.ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent,
      MainActivity_GeneratedInjector {
    // Makes FragmentC a child of ActivityC, so fragments see activity, retained and application
    // bindings; ActivityC implements the entry point nested in FragmentComponentManager, and that
    // entry point is how a fragment gets a FragmentC from its host activity's component.
    @Module(
        subcomponents = FragmentC.class
    )
    interface FragmentCBuilderModule {
      /**
       * Aliases FragmentComponentBuilder to FragmentC.Builder; a single FragmentC type serves
       * every fragment listed among FragmentC's injector interfaces, so a binding added to
       * FragmentC's graph becomes visible to all of them at once.
       */
      @Binds
      FragmentComponentBuilder bind(FragmentC.Builder builder);
    }

    // Attaches ViewC directly under ActivityC instead of under FragmentC, so views built with it
    // see activity-level bindings but none from any fragment; views that need fragment bindings go
    // through ViewWithFragmentC instead.
    @Module(
        subcomponents = ViewC.class
    )
    interface ViewCBuilderModule {
      /**
       * Aliases ViewComponentBuilder to ViewC.Builder; it is requested through the entry point
       * nested in ViewComponentManager, which ActivityC implements.
       */
      @Binds
      ViewComponentBuilder bind(ViewC.Builder builder);
    }

    // Obtained from ActivityRetainedC, so an ActivityC can only be built after its retained parent
    // exists. ActivityC implements MainActivity_GeneratedInjector, which makes it the component
    // that injects MainActivity, and the two DefaultViewModelFactories and view-model-factory
    // interfaces let the activity reach the view model factory set up by
    // HiltWrapper_DefaultViewModelFactories_ActivityModule.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the fragment.
   */
  @Subcomponent(
      modules = FragmentC.ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent,
      AdressbookFragment_GeneratedInjector, ContactDetailsFragment_GeneratedInjector,
      NewContactFragment_GeneratedInjector, PhotoFragment_GeneratedInjector,
      PickContactDetailsFragment_GeneratedInjector, PickContactFragment_GeneratedInjector,
      CalendarCustomRecurrenceFragment_GeneratedInjector, CalendarDayFragment_GeneratedInjector,
      CalendarEventDetailFragment_GeneratedInjector, CalendarEventEditFragment_GeneratedInjector,
      CalendarEventReminderFragment_GeneratedInjector, CalendarFragment_GeneratedInjector,
      CalendarRecurrenceEndFragment_GeneratedInjector, CalendarRecurrenceFragment_GeneratedInjector,
      CalendarSelectFragment_GeneratedInjector, CalendarTransparencyFragment_GeneratedInjector,
      NewFaxFragment_GeneratedInjector, NewMailFragment_GeneratedInjector,
      CountryFragment_GeneratedInjector, NewPostcardAddressFragment_GeneratedInjector,
      NewPostcardFragment_GeneratedInjector, NewPostcardTextFragment_GeneratedInjector,
      NewSmsFragment_GeneratedInjector, LoginFragment_GeneratedInjector,
      OnboardingFragment_GeneratedInjector, MailFolderFragment_GeneratedInjector,
      MailSubFolderFragment_GeneratedInjector, PickMailFolderFragment_GeneratedInjector,
      MailListFragment_GeneratedInjector, AddToContactFragment_GeneratedInjector,
      AttachmentPreviewFragment_GeneratedInjector, MailDetailFragment_GeneratedInjector,
      ConsentFragment_GeneratedInjector, AccountAddFragment_GeneratedInjector,
      AccountInfoFragment_GeneratedInjector, AccountListFragment_GeneratedInjector,
      AppearanceFragment_GeneratedInjector, CreditFragment_GeneratedInjector,
      DebuggingFragment_GeneratedInjector, EmailDisplayFragment_GeneratedInjector,
      EmailPreviewFragment_GeneratedInjector, FeedbackFragment_GeneratedInjector,
      InfoFragment_GeneratedInjector, InfoWebViewFragment_GeneratedInjector,
      InputPinFragment_GeneratedInjector, ListSettingsFragment_GeneratedInjector,
      PGPFragment_GeneratedInjector, PinProtectionFragment_GeneratedInjector,
      PurchaseFragment_GeneratedInjector, PushFragment_GeneratedInjector,
      SettingsFragment_GeneratedInjector, SignatureFragment_GeneratedInjector,
      ShareFragment_GeneratedInjector, OnlineStorageMetaDataFragment_GeneratedInjector,
      OnlineStorageListFilesFragment_GeneratedInjector,
      OnlineStoragePickFilesFragment_GeneratedInjector,
      OnlineStorageAddFolderFragment_GeneratedInjector,
      OnlineStorageListFolderFragment_GeneratedInjector,
      OnlineStoragePickFolderFragment_GeneratedInjector {
    // Makes ViewWithFragmentC a child of FragmentC, so a view attached to a fragment sees fragment
    // bindings plus everything above; FragmentC implements the matching entry point nested in
    // ViewComponentManager to hand out this builder.
    @Module(
        subcomponents = ViewWithFragmentC.class
    )
    interface ViewWithFragmentCBuilderModule {
      /**
       * Aliases ViewWithFragmentComponentBuilder to ViewWithFragmentC.Builder; ViewWithFragmentC
       * lists no modules, so it only passes down FragmentC's graph together with whatever its
       * builder binds.
       */
      @Binds
      ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
    }

    // Obtained from ActivityC through FragmentComponentManager's entry point. The long list of
    // fragment injector interfaces on FragmentC ties each listed fragment's injection to this
    // component, so adding an injectable fragment means adding its injector interface to that
    // list; DefaultViewModelFactories.FragmentEntryPoint lets fragments get their view model
    // factory from here.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the fragment's view.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Adds no members; ViewWithFragmentC implements no injector interfaces, so it exposes only
     * what ViewWithFragmentComponent and GeneratedComponent declare, on top of the graph inherited
     * from FragmentC.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the view.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Obtained from ActivityC through ViewComponentManager's entry point; like ViewWithFragmentC,
     * ViewC lists no modules and implements no injector interfaces, so all it offers is
     * ActivityC's graph plus what ViewComponent and GeneratedComponent declare.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }
}
